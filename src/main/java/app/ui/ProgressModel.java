package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A titled background progress. Its views are updated on the display thread.
 */
public class ProgressModel {

    private final String title;
    private final List<ProgressView> views = new CopyOnWriteArrayList<ProgressView>();
    private volatile int value;
    private volatile int maximum;

    public ProgressModel(String title, int maximum) {
        this.title = title;
        this.maximum = maximum;
    }

    public void addView(ProgressView view) {
        views.add(view);
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setProgress(final int value, final int maximum) {
        this.value = value;
        this.maximum = maximum;
        for (final ProgressView view : views) {
            FacadeApplication.asyncExecWidget(view.getControl(), new Runnable() {
                @Override
                public void run() {
                    view.update(value, maximum);
                }
            });
        }
    }

    public void finish() {
        for (final ProgressView view : views) {
            FacadeApplication.asyncExecWidget(view.getControl(), new Runnable() {
                @Override
                public void run() {
                    view.finish();
                }
            });
        }
        views.clear();
    }
}
