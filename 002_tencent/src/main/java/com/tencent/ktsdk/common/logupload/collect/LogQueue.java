/*
 * Bounded buffer of text lines that keeps the newest lines whose total character count fits the
 * capacity, dropping the oldest as new ones arrive. New lines go to the head and removeOldest
 * takes from the tail, so draining it yields lines in arrival order.
 */
package com.tencent.ktsdk.common.logupload.collect;

import java.util.LinkedList;

public class LogQueue {
    public static int defaultCapacity = 512000;

    private LinkedList<String> lines;
    private int totalLength;
    private int capacity;

    public LogQueue() {
        this(defaultCapacity);
    }

    public LogQueue(int capacity) {
        lines = new LinkedList<String>();
        // Zero or negative capacity falls back to 512000 characters.
        this.capacity = (capacity > 0 ? capacity : defaultCapacity);
        this.totalLength = 0;
    }

    /**
     * Add a line.
     */
    public String addLine(String line) {
        // Null or over-long lines are rejected and null is returned. Example: capacity 10 holding
        // two 4-char lines, a 3-char line makes 11, so the oldest goes and the total becomes 7.
        if (line == null || line.length() > capacity) {
            line = null;
        }
        else {
            this.totalLength += line.length();
            while (this.totalLength > capacity && !lines.isEmpty()) {
                removeOldest();
            }
            this.lines.addFirst(line);
        }

        return line;
    }

    /**
     * Remove the oldest line.
     * 
     * @return the oldest line
     */
    public String removeOldest() {
        String ret = null;

        if (this.lines.isEmpty()) {
            ret = null;
        }
        else {
            ret = this.lines.removeLast();
            this.totalLength -= ret.length();
        }

        return ret;
    }

    /**
     * Return the number of lines.
     */
    public int getLineCount() {
        return this.lines.size();
    }

    /**
     * Return the total length of lines.
     */
    public int getTotalLength() {
        return this.totalLength;
    }
}
