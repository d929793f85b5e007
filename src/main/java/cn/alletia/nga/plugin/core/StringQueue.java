/*
 * First-in, first-out queue of strings guarded by the instance's own lock, so threads can push and
 * poll concurrently. poll returns null when the queue is empty, so a pushed null is
 * indistinguishable from an empty queue.
 */
package cn.alletia.nga.plugin.core;

import java.util.LinkedList;

/**
 * Thread-safe queue of strings.
 */
public class StringQueue {
    private LinkedList items = new LinkedList();
    

    /**
     * get data next.
     */
    @SuppressWarnings("unchecked")
    public String poll() {
        synchronized (this) {
            if (items.size() == 0) {
                return null;
            } else {
                return (String)items.remove(0);
            }
        }
    }
    

    /**
     * add data to queue.
     */
    @SuppressWarnings("unchecked")
    public void push(String data) {
        synchronized (this) {
            items.add(data);
        }
    }
}
