// Stand-in for the ads SDK: the posted task that reports initialization complete.
package e.c.b.a.e.a;

import e.c.b.a.a.x.c_2;

public class pt implements Runnable {
    private final st manager;
    private final c_2 listener;

    public pt(st manager, c_2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(manager.g);
    }
}
