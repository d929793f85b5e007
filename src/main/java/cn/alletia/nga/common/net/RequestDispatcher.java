/*
 * Declares the dispatch contract: submit returns a Future to wait on, while send reports through a
 * ResponseListener. In HttpDispatcher, lower Priority levels run first.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.http.request.Request;

import java.util.concurrent.Future;

public interface RequestDispatcher {

    enum Priority {
        High(1),
        Mid(2),
        Low(3);

        private int level;

        Priority(int level) {
            this.level = level;
        }

        public final int getLevel() {
            return level;
        }
    }

    Future submit(Request request, Priority priority);

    void send(Request request, ResponseListener callback);

}
