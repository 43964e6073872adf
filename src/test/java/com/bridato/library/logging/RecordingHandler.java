package com.bridato.library.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

// Test helper: keeps every record the library's logger publishes.
public class RecordingHandler extends Handler {

	public final List<LogRecord> records = new ArrayList<LogRecord>();

	public void publish(LogRecord record) {
		records.add(record);
	}

	public void flush() {
	}

	public void close() {
	}
}
