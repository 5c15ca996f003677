/*
 * Listens only on the loopback address and parses the raw query itself, so a name without "=" gets
 * an empty value and a repeated name keeps its last value; appends to the mailbox are serialized
 * on the single handler instance.
 */
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mail server that handlers/ArousForgetPassHandler sends a forgotten PIN to
 * (GET /sendmail?to=...&subject=...&message=...). Each mail is appended, decoded, to a mailbox
 * file instead of being sent, and a short plain-text confirmation is returned; a request without
 * "to" gets 400.
 * Run: java stubs/mailserver/MailServer.java [port, default 8025] [mailbox, default mailbox.txt]
 */
public class MailServer implements HttpHandler {
	public static final String PATH = "/sendmail";

	private final String mMailbox;

	public MailServer(String mailbox) {
		mMailbox = mailbox;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
		String mailbox = args.length > 1 ? args[1] : "mailbox.txt";
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new MailServer(mailbox));
		server.start();
		System.out.println("Mail server on http://localhost:" + port + PATH + ", mailbox " + mailbox);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		String to = params.get("to");
		int status;
		String answer;
		if (to == null || to.length() == 0) {
			status = 400;
			answer = "Missing recipient (to)";
		} else {
			String mail = "To: " + to + "\nSubject: " + value(params, "subject") + "\n\n"
					+ value(params, "message") + "\n\n";
			synchronized (this) {
				FileOutputStream out = new FileOutputStream(mMailbox, true);
				try {
					out.write(mail.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			status = 200;
			answer = "Mail sent to " + to;
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String value(Map<String, String> params, String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}
}
