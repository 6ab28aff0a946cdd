import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import cn.com.xy.sms.sdk.Iservice.ParseEmail01003011;

// Prints parse rule 01003011 as UTF-8, whatever the locale.
public class PrintRule {
    public static void main(String[] args) {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        out.println(ParseEmail01003011.getRecerJson());
    }
}
