// Stand-in for the host program that loads collectors: loads one by class name, hands it the
// parameter values, runs it and prints the rows it returns.
package host;

import com.ibm.jac.Message;
import com.ibm.jacx.AbstractCollector;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class RunCollector {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: RunCollector <collector class> [NAME=VALUE ...]");
			System.exit(2);
		}
		AbstractCollector collector = (AbstractCollector) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.out.println(collector.getDescription());
		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));

		Map<String, Vector> values = new LinkedHashMap<>();
		for (int i = 1; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			String name = equals == -1 ? args[i] : args[i].substring(0, equals);
			if (equals == -1 || !collector.getParameters().contains(name)) {
				System.err.println("Not a parameter of " + args[0] + ": " + args[i]);
				System.exit(2);
			}
			values.computeIfAbsent(name, n -> new Vector()).add(args[i].substring(equals + 1));
		}
		for (Map.Entry<String, Vector> entry : values.entrySet()) {
			collector.setParameterValues(entry.getKey(), entry.getValue());
		}

		boolean failed = false;
		for (Message message : collector.executeV2()) {
			if (message.getError() != null) {
				System.out.println("ERROR " + message.getError().getMessage());
				failed = true;
				continue;
			}
			System.out.println(message.getTableName());
			for (Object row : message.getDataVector()) {
				Object[] cells = (Object[]) row;
				String[] text = new String[cells.length];
				for (int i = 0; i < cells.length; i++) {
					text[i] = cells[i] == null ? "NULL" : cells[i].toString();
				}
				System.out.println(String.join("\t", text));
			}
		}
		System.exit(failed ? 1 : 0);
	}
}
