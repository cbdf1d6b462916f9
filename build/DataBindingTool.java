// Build-time tool (run by build/prepare.sh): the data binding compiler's layout step, which Gradle
// runs elsewhere. Strips the binding layouts for aapt, writes the layout-info files and the
// abstract *Binding classes, and a class that makes javac run the data binding annotation processor.
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.DataBindingBuilder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class DataBindingTool {
    public static void main(String[] args) throws Exception {
        File resIn = new File(args[0]).getAbsoluteFile();
        File resOut = new File(args[1]).getAbsoluteFile();
        File work = new File(args[2]).getAbsoluteFile();
        File gen = new File(args[3]).getAbsoluteFile();
        String pkg = args[4];
        File info = new File(work, "layout-info");
        File classInfo = new File(work, "class-info");
        DataBindingBuilder builder = new DataBindingBuilder();
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, builder.createJavaFileWriter(gen), file -> file, true);
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false, resIn, resOut), false, true);
        processor.writeLayoutInfoFiles(info);
        LayoutInfoInput.Args input = new LayoutInfoInput.Args(List.of(), List.of(), info, List.of(),
                classInfo, new File(work, "base-log"), pkg, false, null, true, false, true);
        new BaseDataBinder(new LayoutInfoInput(input), null).generateAll(builder.createJavaFileWriter(gen));
        File trigger = new File(gen, pkg.replace('.', '/') + "/DataBindingInfo.java");
        trigger.getParentFile().mkdirs();
        Files.writeString(trigger.toPath(), "package " + pkg + ";\n\n@androidx.databinding.BindingBuildInfo\n"
                + "public class DataBindingInfo {\n}\n");
    }
}
