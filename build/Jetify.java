// Jetifies an AAR (support library references -> AndroidX) with the served jetifier-processor and its
// default config, as the Android Gradle plugin does. Run by aars.py as a single-file program:
//   java -cp <jetifier jars> build/Jetify.java IN.aar OUT.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class Jetify {
    public static void main(String[] args) {
        // Builds the processor from the jetifier's default config; the four flags, the null and
        // the timestamp policy are passed by position, so their order must match the factory's
        // parameter list.
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // args[0] is the input AAR and args[1] the output AAR; with fewer than two arguments this
        // throws before anything is written, and each run transforms exactly one mapping.
        processor.transform(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true);
    }
}
