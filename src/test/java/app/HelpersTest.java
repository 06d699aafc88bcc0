/*
 * Tests small helpers under Robolectric, so views, assets, themes, windows and package lookups run
 * on an emulated Android. Each test builds its own objects, and the only state they share is the
 * application context field. A few tests also need a resumed activity, for its window and theme.
 * Where a result appears only after posted work has run, such as a shown dialog, a committed
 * fragment or a layout pass, the test first runs the main looper until it is idle.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calnelio.one.component.GridviewCustom;
import com.calnelio.one.component.ListViewCustom;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.common.DiskCache;
import app.common.JsonUtils;
import app.common.PackageUtils;
import app.dialog.DialogTouchListener;
import app.exception.ExceptionHelper;
import app.file.FileResource;
import app.main.ProgressDialogFragment;
import app.pool.ByteArrayAdapter;
import app.pool.IntArrayAdapter;
import app.typeface.FontLoader;
import checkbox.MaterialCheckBox;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Target bean for the JSON tests, bound through its public fields. The input also carries a
     * key "extra" that has no field here, so the read passes only if unknown keys are skipped.
     */
    public static class Paper {
        public String title;
        public int pages;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns a resumed activity, giving views a window and the activity theme, which the bare
     * application context does not supply.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void jsonReadsIntoTypesAndACacheDirectoryOpensOnce() throws Exception {
        Paper paper = JsonUtils.fromJson("{\"title\":\"论文\",\"pages\":12,\"extra\":true}", new TypeReference<Paper>() {});
        assertEquals("论文", paper.title);
        assertEquals(12, paper.pages);
        List<Map<String, Object>> rows = JsonUtils.fromJson("[{\"id\":1},{\"id\":2}]", new TypeReference<List<Map<String, Object>>>() {});
        // Numbers in untyped maps come back as Integer, so the boxed 2 compares equal.
        assertEquals(2, rows.get(1).get("id"));
        // A truncated object is reported as the checked parse exception, not as a null result.
        assertThrows(JsonProcessingException.class, () -> JsonUtils.fromJson("{title", new TypeReference<Paper>() {}));

        File dir = new File(context.getCacheDir(), "helpers_cache");
        // The directory name is used by no other test, and the first handle is never closed.
        // Opening the same directory a second time must throw.
        DiskCache.open(dir, 1, 1024);
        assertThrows(IllegalStateException.class, () -> DiskCache.open(dir, 1, 1024));
    }

    /**
     * Native graphics mode makes Typeface and Paint load and measure real glyphs, which the width
     * comparison below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontLoaderLoadsTheAssetFontInTheAskedStyle() {
        FontLoader loader = new FontLoader(new View(context), null);
        Typeface bold = loader.getTypeface("DejaVuSansMono", "Bold");
        assertEquals(Typeface.BOLD, bold.getStyle());
        // Asking again for the same family and style returns the same instance, so the loader
        // caches its typefaces.
        assertSame(bold, loader.getTypeface("DejaVuSansMono", "Bold"));
        assertEquals(Typeface.BOLD_ITALIC, loader.getTypeface("DejaVuSansMono", "BoldItalic").getStyle());
        assertEquals(Typeface.ITALIC, loader.getTypeface("DejaVuSansMono", "Italic").getStyle());
        Typeface regular = loader.getTypeface("DejaVuSansMono", "Regular");
        assertEquals(Typeface.NORMAL, regular.getStyle());
        Paint mono = new Paint();
        mono.setTypeface(regular);
        // A monospace face gives a wide glyph and a narrow glyph the same advance. Equal widths
        // within 0.01 therefore show that the asset font was loaded and not a fallback.
        assertEquals(mono.measureText("W"), mono.measureText("i"), 0.01f);
        RuntimeException missing = assertThrows(RuntimeException.class, () -> loader.getTypeface("NoSuchFont", "Regular"));
        // The message shows the asset path built as fonts/ plus the family plus .ttf.
        assertEquals("Font asset not found fonts/NoSuchFont.ttf", missing.getMessage());
    }

    @Test
    public void materialCheckBoxTintsByStateUnderTheAppTheme() {
        Activity activity = activity();
        // With useMaterialThemeColors set, the checkbox takes its tint list from the activity
        // theme.
        MaterialCheckBox themed = new MaterialCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.useMaterialThemeColors, "true").build());
        // An explicit buttonTint is kept as the whole tint: its default color is the given red.
        MaterialCheckBox tinted = new MaterialCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.buttonTint, "#ffff0000").build());
        LinearLayout row = new LinearLayout(activity);
        row.addView(themed);
        row.addView(tinted);
        activity.setContentView(row);

        ColorStateList tints = CompoundButtonCompat.getButtonTintList(themed);
        int enabled = android.R.attr.state_enabled, checked = android.R.attr.state_checked;
        // Enabled and checked gives one color and enabled alone gives another. Any state set
        // without state_enabled, including the empty set, falls to the same disabled color whether
        // or not it is checked.
        assertEquals(0xFF1E88E5, tints.getColorForState(new int[] {enabled, checked}, 0));
        assertEquals(0xFF757575, tints.getColorForState(new int[] {enabled}, 0));
        assertEquals(0xFF9E9E9E, tints.getColorForState(new int[] {checked}, 0));
        assertEquals(0xFF9E9E9E, tints.getColorForState(new int[0], 0));
        assertEquals(0xFFFF0000, CompoundButtonCompat.getButtonTintList(tinted).getDefaultColor());
        themed.setUseMaterialThemeColors(false);
        // Turning the flag off clears the tint to null; it does not leave the theme list in place.
        assertNull(CompoundButtonCompat.getButtonTintList(themed));
    }

    @Test
    public void poolAdaptersExceptionHelperFileResourceAndPackageUtils() {
        ByteArrayAdapter bytes = new ByteArrayAdapter();
        IntArrayAdapter ints = new IntArrayAdapter();
        // sizeOf gives an element count, and multiplying by elementSize gives bytes: 256 × 1 = 256
        // for bytes and 256 × 4 = 1024 for ints.
        assertEquals(256, bytes.sizeOf(bytes.newArray(256)) * bytes.elementSize());
        assertEquals(1024, ints.sizeOf(ints.newArray(256)) * ints.elementSize());
        assertEquals("ByteArrayPool", bytes.getTag());
        assertEquals("IntegerArrayPool", ints.getTag());

        Exception cause = new Exception("cause");
        Exception second = new Exception("second");
        new ExceptionHelper().addSuppressed(cause, second);
        assertArrayEquals(new Throwable[] {second}, cause.getSuppressed());
        // A null target throws NullPointerException instead of being skipped.
        assertThrows(NullPointerException.class, () -> new ExceptionHelper().addSuppressed(null, second));

        // The file is never created; FileResource only wraps it and hands back the same instance.
        File report = new File("report.pdf");
        FileResource resource = new FileResource(report);
        assertSame(report, resource.get());
        assertEquals(File.class, resource.getResourceClass());

        // The version code 1 comes from the test manifest. An empty package name gives null, and
        // an unknown package gives version code 0 rather than an exception.
        assertEquals(1, PackageUtils.getAppVersionCode(context));
        assertEquals("com.calnelio.one", PackageUtils.getPackageInfo(context, "com.calnelio.one").packageName);
        assertNull(PackageUtils.getPackageInfo(context, ""));
        assertEquals(0, PackageUtils.getPackageVersionCode(context, "no.such.app"));
    }

    @Test
    public void dialogTouchListenerPassesOnlyTouchesOutsideTheContentAsOutside() {
        Dialog dialog = new Dialog(activity());
        dialog.setContentView(new View(dialog.getContext()), new ViewGroup.LayoutParams(300, 400));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Runs the posted show and layout work, so the content view has real bounds before the
        // points are built.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        DialogTouchListener listener = new DialogTouchListener(dialog, new Rect(10, 20, 0, 0));

        // The point is the rect's left and top (10, 20), plus the content's own position, plus 5
        // px. The listener must count it as inside: it returns false and the dialog stays shown.
        float x = 10 + content.getLeft() + 5, y = 20 + content.getTop() + 5;
        assertFalse(listener.onTouch(decor, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0)));
        assertTrue(dialog.isShowing());
        // The point (1, 1) lies outside the content. The listener consumes it, the action stays
        // ACTION_UP, and the dialog closes because cancel-on-touch-outside is set.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
        assertTrue(listener.onTouch(decor, outside));
        assertEquals(MotionEvent.ACTION_UP, outside.getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogComesBackWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProgressDialogFragment.newInstance("请稍候").show(controller.get().getSupportFragmentManager(), "progress");
        // Lets the show transaction commit, so the fragment exists when the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys and rebuilds the activity. The fragment must come back by its tag "progress"
        // with its dialog showing again.
        controller.recreate();
        Fragment again = controller.get().getSupportFragmentManager().findFragmentByTag("progress");
        assertTrue(((ProgressDialogFragment) again).getDialog().isShowing());
    }

    /**
     * Adapter of count rows, each MATCH_PARENT wide and exactly 40 px high. The fixed height makes
     * every expected view height a multiple of 40.
     */
    private static BaseAdapter rows(int count) {
        return new BaseAdapter() {
            public int getCount() {
                return count;
            }
            public Object getItem(int position) {
                return position;
            }
            public long getItemId(int position) {
                return position;
            }
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return row;
            }
        };
    }

    @Test
    public void customListAndGridTakeTheirFullHeightInsideAScrollView() {
        Activity activity = activity();
        ListView plain = new ListView(activity);
        ListViewCustom list = new ListViewCustom(activity, null);
        GridviewCustom grid = new GridviewCustom(activity, null);
        // With 3 columns, 20 items take ceil(20 / 3) = 7 rows, so the grid should be 7 × 40 = 280
        // px high.
        grid.setNumColumns(3);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        for (AbsListView view : new AbsListView[] {plain, list, grid}) {
            view.setAdapter(rows(20));
            column.addView(view);
        }
        // Dividers are removed so that list heights are exact multiples of the 40 px rows.
        plain.setDivider(null);
        list.setDivider(null);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();

        // Inside a ScrollView, the plain ListView is measured without a height limit and shows
        // only one row, 40 px.
        assertEquals(40, plain.getHeight());
        assertEquals(20 * 40, list.getHeight());
        assertEquals(7 * 40, grid.getHeight());
        // The custom list is taller than the scroll viewport, so its full 800 px is laid out
        // instead of being clipped to the screen.
        assertTrue(list.getHeight() > scroll.getHeight());
    }
}
