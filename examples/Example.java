/*
 * Reads a template file and a JSON file of values named on the command line. It prints the
 * template's MIME type, fills the template from the decoded values, then prints the filled
 * template and the values re-encoded as JSON.
 */
import args.Args;
import java.io.File;
import java.util.Map;
import resources.Resources;
import resources.Template;
import web.JSON;

public class Example {

    public static void main(String[] argv) throws JSON.JSONException {
        Args args = new Args(argv);
        if (args.get("template") == null || args.get("values") == null) {
            System.out.println("usage: java -cp target/classes examples/Example.java -template FILE -values FILE.json");
            return;
        }
        File page = new File(args.get("template"));
        System.out.println(Resources.getMime(page));
        Template template = Template.build(Resources.getAsString(page));
        // The cast requires the top-level JSON to be an object, and String.valueOf turns each key
        // and value into the text that is appended.
        Map<?, ?> values = (Map<?, ?>) JSON.decode(Resources.getAsString(args.get("values")));
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            template.append(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        System.out.println(template);
        System.out.println(JSON.encode(values));
    }
}
