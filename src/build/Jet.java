// Build step run by android-res.sh (java -cp 'target/jetifier/*' Jet.java IN OUT ...): rewrites
// AARs written for the old support library (android.support.*) to AndroidX with the served
// jetifier-processor and its default mapping, as Android's Gradle plugin does with
// android.enableJetifier. Arguments come in pairs: the AAR to read, the AAR to write.
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jet {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(config, false, false, false, false, false, null);
        Set<FileMapping> files = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        processor.transform2(files, true, false);
    }
}
