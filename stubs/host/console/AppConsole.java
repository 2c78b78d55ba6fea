// Host part, not app code: stands in for a device's screen and touch (WeChatStandIn is its WeChat).
// It starts the backend stand-in, runs the app's launcher activity under Robolectric and
// drives it from the terminal.
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.listening.LoginActivity;
import com.tencent.mmkv.MMKV;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppConsole {
    private static final String HELP = "commands: screen | tap ID [N] | tap TEXT | link ID N | long ID | hold ID MS"
            + " | type ID TEXT | seek ID N | pick ID N | back | wait SECONDS | png FILE | restart"
            + " | start ACTIVITY [KEY=VALUE ...] | choose FILE | wechat CODE | quit"
            + "  (ID = view id name, or #k for a listed view without id)";
    private static final long STEP_MS = 50;
    private static final long SETTLE_MS = 1500;

    private static final class Entry {
        ActivityController<? extends Activity> ctl;
        boolean stopped;
    }

    private final List<Entry> stack = new ArrayList<>();
    private Intent outside;
    private Activity outsideFrom;
    private final List<View> all = new ArrayList<>();
    private final Map<String, View> handles = new HashMap<>();
    private Application app;
    private PrintStream out;
    private int toastsSeen;
    private String answeredOrder;

    @Test
    public void run() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(out);
        app = RuntimeEnvironment.getApplication();
        // Frames follow the clock, so an animation takes its own time (unpaused, Robolectric
        // runs it to the end within one idle).
        ShadowChoreographer.setPaused(true);
        // A device has shared storage; Robolectric has none until one is added.
        ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "sdcard").getAbsolutePath());
        BackendServer server = new BackendServer(Paths.get(System.getProperty("music.data", "stubs/server/data")));
        int port = server.start(Integer.getInteger("music.port", 0));
        System.setProperty("music.server", "http://127.0.0.1:" + port);
        out.println("backend stand-in at http://127.0.0.1:" + port + "; " + HELP);
        WeChatStandIn.install(app); // `wechat CODE` plays its reply
        try {
            launch();
            settle(SETTLE_MS);
            printScreen();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null && !(line = line.trim()).equals("quit")) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] p = line.split(" ", 2);
                String arg = p.length > 1 ? p[1].trim() : "";
                long settleMs = SETTLE_MS;
                try {
                    if (p[0].equals("wait")) {
                        settleMs = (long) (Double.parseDouble(arg) * 1000);
                    } else {
                        command(p[0], arg);
                    }
                } catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException e) {
                    out.println("error: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace(out);
                }
                settle(settleMs);
                printScreen();
            }
        } finally {
            server.stop();
        }
    }

    private void command(String cmd, String arg) throws Exception {
        String[] a = arg.split(" ", 2);
        switch (cmd) {
            case "screen" -> { }
            case "tap" -> tap(arg);
            case "link" -> {
                TextView t = (TextView) find(a[0], 1);
                ClickableSpan[] spans = links(t);
                spans[Integer.parseInt(a[1]) - 1].onClick(t);
            }
            case "long" -> find(a[0], 1).performLongClick();
            case "hold" -> hold(find(a[0], 1), Long.parseLong(a[1]));
            case "type" -> {
                TextView t = (TextView) enabled(find(a[0], 1));
                t.setText(a.length > 1 ? a[1] : "");
                if (t instanceof EditText e) {
                    e.setSelection(e.getText().length());
                }
            }
            case "seek" -> {
                SeekBar s = (SeekBar) enabled(find(a[0], 1));
                SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(s, "mOnSeekBarChangeListener");
                if (l != null) {
                    l.onStartTrackingTouch(s);
                }
                ReflectionHelpers.callInstanceMethod(ProgressBar.class, s, "setProgressInternal",
                        ClassParameter.from(int.class, Integer.parseInt(a[1])),
                        ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
                if (l != null) {
                    l.onStopTrackingTouch(s);
                }
            }
            case "pick" -> ((AbsSpinner) enabled(find(a[0], 1))).setSelection(Integer.parseInt(a[1]) - 1);
            case "back" -> {
                Dialog d = topDialog();
                if (d != null) {
                    d.onBackPressed();
                } else if (current() instanceof ComponentActivity c) {
                    c.getOnBackPressedDispatcher().onBackPressed();
                } else if (current() != null) {
                    current().onBackPressed();
                }
            }
            case "png" -> {
                if (!root().isLaidOut()) {
                    settle(SETTLE_MS); // a screen that has just opened is laid out on its first frame
                }
                View root = root();
                Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                try (FileOutputStream o = new FileOutputStream(arg)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
                out.println("wrote " + arg + " (" + b.getWidth() + "x" + b.getHeight() + ")");
            }
            case "restart" -> {
                while (!stack.isEmpty()) {
                    destroy(stack.get(stack.size() - 1));
                }
                shadowOf(app).clearNextStartedActivities();
                launch();
            }
            case "start" -> {
                // as a device's "am start": one of the app's activities with extras ({files} = the app's files folder)
                String[] words = arg.split(" ");
                Intent intent = new Intent().setClassName(app, app.getPackageName() + "." + words[0]);
                for (int i = 1; i < words.length; i++) {
                    String[] kv = words[i].split("=", 2);
                    String v = kv[1].replace("{files}", app.getFilesDir().getAbsolutePath());
                    // Extra types are guessed from the text (true or false as boolean, whole
                    // numbers as int, anything else as String), unlike am start, where flags such
                    // as --ez, --ei and --es choose the type, so a string extra made only of
                    // digits arrives as an int here.
                    if (v.matches("true|false")) {
                        intent.putExtra(kv[0], Boolean.parseBoolean(v));
                    } else if (v.matches("-?\\d+")) {
                        intent.putExtra(kv[0], Integer.parseInt(v));
                    } else {
                        intent.putExtra(kv[0], v);
                    }
                }
                start(intent);
            }
            // answers the picker the app opened outside itself with a file of this machine
            case "choose" -> shadowOf(outsideFrom).receiveResult(outside, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(arg))));
            case "wechat" -> wechat(Integer.parseInt(arg));
            default -> throw new IllegalArgumentException("unknown command; " + HELP);
        }
    }

    // WeChat's reply to the app's last pay request, if one is waiting.
    private void wechat(int errCode) {
        String order = MMKV.defaultMMKV().decodeString("userOrderNo");
        if (order == null || order.equals(answeredOrder)) {
            out.println("no pay request is waiting for WeChat");
            return;
        }
        answeredOrder = order;
        start(WeChatStandIn.payReply(app, errCode));
    }

    // A tap goes to the view with that id (the N-th one), else to the first view showing that
    // text; either way the nearest clickable view at or above it gets the click.
    private void tap(String arg) {
        Matcher m = Pattern.compile("(\\S+)(?: (\\d+))?").matcher(arg);
        View v = m.matches() ? lookup(m.group(1), m.group(2) == null ? 1 : Integer.parseInt(m.group(2))) : null;
        for (int i = 0; v == null && i < all.size(); i++) {
            View w = all.get(i);
            if (w instanceof TextView t && t.getText().toString().equals(arg)
                    || arg.equals(String.valueOf(w.getContentDescription()))) {
                v = w;
            }
        }
        if (v == null) {
            throw new IllegalArgumentException("nothing to tap: " + arg);
        }
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View parent) {
            c = parent;
        }
        enabled(c.isClickable() ? c : v).performClick();
    }

    private void hold(View v, long ms) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private View enabled(View v) {
        if (!v.isEnabled()) {
            throw new IllegalArgumentException((idName(v) != null ? idName(v) : v.getClass().getSimpleName()) + " is disabled");
        }
        return v;
    }

    private View find(String name, int n) {
        View v = lookup(name, n);
        if (v == null) {
            throw new IllegalArgumentException("no visible view " + name + (n > 1 ? " " + n : ""));
        }
        return v;
    }

    private View lookup(String name, int n) {
        if (name.startsWith("#")) {
            return handles.get(name);
        }
        for (View v : all) {
            if (name.equals(idName(v)) && --n == 0) {
                return v;
            }
        }
        return null;
    }

    // ---- activities ----

    private void launch() {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(i != null ? i : new Intent(app, LoginActivity.class));
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).ctl.get();
    }

    private void start(Intent intent) {
        ComponentName c = intent.getComponent();
        Class<? extends Activity> cls = null;
        try {
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        // Only an explicit intent naming a class of the app's own package opens here; an implicit
        // one counts as outside even if one of the app's activities declares a matching filter,
        // unlike Android, which resolves it against the filters of every installed app, this one
        // included.
        if (cls == null) {
            out.println("(opens outside the app, not shown here: " + intent + ")");
            outside = intent;
            outsideFrom = current();
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK empties the whole stack here even when it is set alone, unlike
        // Android, where it takes effect only together with FLAG_ACTIVITY_NEW_TASK; and no launch
        // mode is read from the manifest, so a singleTop or singleTask activity gets a new
        // instance each time, as a standard one does.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.get(stack.size() - 1));
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).ctl.get().getClass() == cls) {
                    while (stack.size() > i) {
                        destroy(stack.get(stack.size() - 1));
                    }
                }
            }
        }
        // The screen below is paused and stopped before the new activity is created, unlike
        // Android, which pauses it, creates and resumes the new one and only then stops it, so the
        // old screen's onStop runs before the new screen's onCreate here.
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).stopped) {
            stack.get(stack.size() - 1).ctl.pause().stop();
            stack.get(stack.size() - 1).stopped = true;
        }
        Entry e = new Entry();
        e.ctl = Robolectric.buildActivity(cls, intent);
        stack.add(e);
        e.ctl.setup();
    }

    private void destroy(Entry e) {
        stack.remove(e);
        if (!e.stopped) {
            e.ctl.pause().stop();
        }
        if (!e.ctl.get().isDestroyed()) {
            e.ctl.destroy();
        }
    }

    // Runs what the app posted to the main thread (network callbacks, timers, animations) with the
    // looper's clock moving along with real time, and follows started and finished activities.
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                Intent i;
                while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                    start(i);
                }
                for (Entry e : new ArrayList<>(stack)) {
                    if (e.ctl.get().isFinishing()) {
                        // A finishing activity is only destroyed: a result it set is not handed to
                        // the activity below, unlike Android, which calls onActivityResult on an
                        // activity that started it for a result.
                        destroy(e);
                    }
                }
                Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (top != null && top.stopped) {
                    top.stopped = false;
                    top.ctl.restart().resume().topActivityResumed(true);
                }
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        } while (System.currentTimeMillis() < end);
    }

    // ---- screen ----

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper w && !(c instanceof Activity)) {
                c = w.getBaseContext();
            }
            if (d.isShowing() && (!(c instanceof Activity) || c == current())) {
                return d;
            }
        }
        return null;
    }

    private View root() {
        if (current() == null) {
            throw new IllegalArgumentException("no activity");
        }
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private void printScreen() {
        all.clear();
        handles.clear();
        if (current() == null) {
            out.println("== (no activity: the app is closed; `restart` starts it again)");
        } else {
            out.println("== " + current().getClass().getSimpleName() + (topDialog() != null ? " + dialog" : ""));
            walk(root(), true);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        out.print("> ");
        out.flush();
    }

    private void walk(View v, boolean print) {
        // Robolectric's WebView measures 0x0, so it is kept regardless of size.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f || !(v instanceof WebView)
                && v.isLaidOut() && (v.getWidth() == 0 || v.getHeight() == 0)) {
            return;
        }
        all.add(v);
        String d = print ? describe(v) : null;
        if (d != null) {
            String label = idName(v) != null ? idName(v) : "#" + (handles.size() + 1);
            if (idName(v) == null) {
                handles.put(label, v);
            }
            out.println("[" + label + "] " + d);
        }
        if (v instanceof ViewGroup g) {
            boolean inner = print && !(v instanceof BottomNavigationView) && !(v instanceof AbsSpinner);
            for (int i = 0; i < g.getChildCount(); i++) {
                walk(g.getChildAt(i), inner);
            }
        }
    }

    private String describe(View v) {
        String cls = v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName();
        String off = v.isEnabled() ? "" : " (disabled)";
        if (v instanceof BottomNavigationView b) {
            StringBuilder sb = new StringBuilder(cls + ":");
            Menu menu = b.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                sb.append(' ').append(idName(v, item.getItemId())).append('=').append(item.getTitle())
                        .append(item.getItemId() == b.getSelectedItemId() ? " (selected)" : "");
            }
            return sb.toString();
        }
        if (v instanceof AbsSpinner s) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                items.add(s.getAdapter().getItem(i));
            }
            return cls + ": " + s.getSelectedItem() + " (" + (s.getSelectedItemPosition() + 1) + " of " + items + ")" + off;
        }
        if (v instanceof WebView w) {
            return cls + ": " + w.getUrl();
        }
        if (v instanceof ProgressBar p) {
            String state = p.isIndeterminate() ? " (busy)" : ": " + p.getProgress() + "/" + p.getMax();
            return cls + state + (v.isClickable() && !(v instanceof SeekBar) ? " (clickable)" : "") + off;
        }
        // Text drawn in a fully transparent colour (a faded answer) shows nothing.
        String text = v instanceof TextView t && Color.alpha(t.getCurrentTextColor()) > 0 ? t.getText().toString() : "";
        if (v instanceof TextView t && (!text.isEmpty() || t instanceof EditText || v.isClickable())) {
            StringBuilder sb = new StringBuilder(cls + ": \"" + text.replace("\n", "\\n") + "\"");
            if (t instanceof EditText && t.length() == 0 && t.getHint() != null) {
                sb.append(" (hint: ").append(t.getHint()).append(')');
            }
            if (t instanceof CompoundButton c) {
                sb.append(c.isChecked() ? " [x]" : " [ ]");
            }
            ClickableSpan[] spans = links(t);
            for (int i = 0; i < spans.length; i++) {
                Spanned s = (Spanned) t.getText();
                sb.append(" link ").append(i + 1).append('=').append(s.subSequence(s.getSpanStart(spans[i]), s.getSpanEnd(spans[i])));
            }
            if (v.isClickable() && !(t instanceof Button) && !(t instanceof EditText)) {
                sb.append(" (clickable)");
            }
            return sb.append(off).toString();
        }
        if (v.isClickable()) {
            return cls + " (clickable)" + (v.getContentDescription() != null ? " \"" + v.getContentDescription() + "\"" : "") + off;
        }
        return null;
    }

    private static ClickableSpan[] links(TextView t) {
        if (!(t.getText() instanceof Spanned s)) {
            return new ClickableSpan[0];
        }
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        Arrays.sort(spans, (x, y) -> Integer.compare(s.getSpanStart(x), s.getSpanStart(y)));
        return spans;
    }

    private static String idName(View v) {
        return v.getId() == View.NO_ID ? null : idName(v, v.getId());
    }

    private static String idName(View v, int id) {
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
