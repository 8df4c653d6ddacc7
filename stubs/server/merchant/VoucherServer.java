/*
 * Stand-in for the merchant server, which can't be had here. It answers the voucher check,
 * GET /tour/openapi/check?verifyCode=…&busiCode=…&operId=…, from a data file of vouchers
 * (verifyCode,busiCode,goodsName,goodsCount a line, no commas or quotes inside), and keeps which it
 * has checked, and when, while it runs.
 * Start: java stubs/server/merchant/VoucherServer.java PORT [stubs/server/vouchers.csv]
 */
package merchant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class VoucherServer {

	private final Map<String, String[]> vouchers = new HashMap<>();
	private final Map<String, Long> checked = new HashMap<>();
	private final HttpServer server;

	public VoucherServer(int port, Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				String[] voucher = line.split(",");
				vouchers.put(voucher[0], voucher);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/tour/openapi/check", this::check);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void check(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String code = query.get("verifyCode");
		String[] voucher = vouchers.get(code);
		String message = voucher == null ? "VERIFYCODE_NOT_EXIST" : !voucher[1].equals(query.get("busiCode"))
				? "BUSICODE_NOT_MATCH" : checked.containsKey(code) ? "STATE_NOT_MATCH" : "OK";
		String body = "{\"meta\":{\"success\":" + message.equals("OK") + ",\"message\":\"" + message + "\"}";
		if (message.equals("OK")) {
			checked.put(code, System.currentTimeMillis());
			body += ",\"data\":{\"verifyCode\":\"" + code + "\",\"goodsName\":\"" + voucher[2] + "\",\"goodsCount\":"
					+ Integer.parseInt(voucher[3]) + ",\"verifyDate\":" + checked.get(code) + "}";
		}
		byte[] bytes = (body + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		VoucherServer server = new VoucherServer(Integer.parseInt(args[0]),
				Paths.get(args.length > 1 ? args[1] : "stubs/server/vouchers.csv"));
		System.out.println("voucher server on " + server.url());
	}
}
