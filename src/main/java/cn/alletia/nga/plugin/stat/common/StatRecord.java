package cn.alletia.nga.plugin.stat.common;

/**
 * One row of the stat table; data holds the event as UTF-8 JSON.
 */
public class StatRecord {
    public int id;
    public byte[] data;
    public int priority;
    public long insertTime;
    public int extend1;
    public String extend2;

    public StatRecord(int id, byte[] data, int priority, long insertTime, int extend1, String extend2) {
        this.id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = insertTime;
        this.extend1 = extend1;
        this.extend2 = extend2;
    }
}
