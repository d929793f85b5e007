package cn.alletia.nga.plugin.core;

public class Toaster {

    public static void show(String msg) {
    }
}
