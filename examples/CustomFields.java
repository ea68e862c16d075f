import data.CustomFieldManager;

/**
 * Adds, gets and removes custom subject fields, then lists them:
 *   java -cp "target/classes:target/lib/*" examples/CustomFields.java add NAME...
 *   java -cp "target/classes:target/lib/*" examples/CustomFields.java remove NAME...
 *   java -cp "target/classes:target/lib/*" examples/CustomFields.java get NAME...
 *   java -cp "target/classes:target/lib/*" examples/CustomFields.java
 */
public class CustomFields {
	public static void main(String[] args) {
		CustomFieldManager fields = new CustomFieldManager();
		// Names start at args[1]. With no arguments only the list is printed, and a command with
		// no names is never checked.
		for (int i = 1; i < args.length; i++) {
			// An unknown command throws on its first name; names before it never come.
			switch (args[0]) {
			case "add": fields.addField(args[i]); break;
			case "remove": fields.removeField(args[i]); break;
			case "get": System.out.println(args[i] + ": " + fields.getFieldDef(args[i])); break;
			default: throw new IllegalArgumentException("add, remove or get, not " + args[0]);
			}
		}
		// Printed after every command, so the result of the changes shows.
		System.out.println("Fields: " + fields.fieldNames());
	}
}
