package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's activity base: the toolbar that the app hands over becomes
 * the framework action bar, and d().a() is that bar.
 */
public class o extends Activity
{
    public void setSupportActionBar(Toolbar toolbar)
    {
        setActionBar(toolbar);
    }

    public final Delegate d()
    {
        return new Delegate();
    }

    public final class Delegate
    {
        public Bar a()
        {
            return new Bar(getActionBar());
        }
    }

    public static final class Bar
    {
        private final ActionBar bar;

        Bar(ActionBar bar)
        {
            this.bar = bar;
        }

        /** Shows the Up arrow. */
        public void a(boolean showUp)
        {
            bar.setDisplayHomeAsUpEnabled(showUp);
        }
    }
}
