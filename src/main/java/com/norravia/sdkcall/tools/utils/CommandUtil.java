/*
 * Runs a shell command through a child "sh" process and returns what it printed to standard
 * output. It also reads Android system properties by reflection. The one shared instance comes
 * from a lazily loaded holder class. exec writes the command to the shell's stdin, waits for the
 * process to exit, then reads its stdout; any exception along the way gives null.
 */
package com.norravia.sdkcall.tools.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class CommandUtil {

	private CommandUtil() {
	}

	public static final CommandUtil getSingleInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The holder is initialised only when getSingleInstance first touches it, and JVM class
	 * initialisation runs that once.
	 */
	private static class SingletonHolder {
		private static final CommandUtil INSTANCE = new CommandUtil();
	}

	/**
	 * Reads 512-byte chunks until read returns 0 or -1, or a chunk comes back shorter than 512,
	 * each chunk decoded with the platform charset; for example 700 bytes arriving as 512 then 188
	 * are both kept, and the loop stops after the 188 without reading again. A read exception is
	 * printed and the text gathered so far is returned.
	 */
	private static String getStrFromBufferInputSteam(BufferedInputStream inputStream) {
		if (null == inputStream)
			return "";
		int bufferSize = 512;
		byte[] buffer = new byte[bufferSize];
		StringBuilder builder = new StringBuilder();
		int read;
		try {
			while (true) {
				read = inputStream.read(buffer);
				if (read <= 0)
					break;
				builder.append(new String(buffer, 0, read));
				if (read < bufferSize)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	public String exec(String command) {
		Process process = null;
		BufferedOutputStream outputStream = null;
		BufferedInputStream inputStream = null;
		try {
			// The command goes in through stdin rather than as an argument, so the shell itself
			// parses the whole string.
			process = Runtime.getRuntime().exec("sh");
			outputStream = new BufferedOutputStream(process.getOutputStream());
			inputStream = new BufferedInputStream(process.getInputStream());
			outputStream.write(command.getBytes());
			// The newline ends the command line, and closing stdin gives sh end of input so it
			// exits and waitFor can return.
			outputStream.write('\n');
			outputStream.flush();
			outputStream.close();
			// stdout is read only after the shell has exited.
			process.waitFor();
			return getStrFromBufferInputSteam(inputStream);
		} catch (Exception ex) {
			// any failure yields null
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The process is destroyed on every path, success or failure.
			if (process != null) {
				process.destroy();
			}
		}
		return null;
	}

	/**
	 * Calls android.os.SystemProperties.get(String) reflectively; any Throwable, including the
	 * class being absent, gives null.
	 */
	public String getProperty(String propName) {
		String value = null;
		Object result;
		try {
			result = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null,
					propName);
			if (result != null) {
				value = (String) result;
			}
		} catch (Throwable e) {
			value = null;
		}
		return value;
	}
}
