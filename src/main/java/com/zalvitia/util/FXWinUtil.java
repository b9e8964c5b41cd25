/*
 * Paints the native Windows title bar of a JavaFX stage through the desktop window manager, using
 * JNA. setStageTitleBarColor is the guarded entry point: it returns at once off Windows, looks up
 * the window handle by the stage title, and passes that handle with the RGB channels to
 * setTitleBarColor, which packs them and calls dwmapi. A failure anywhere on that path, including
 * loading the native library, is logged and goes no further.
 */
package com.zalvitia.util;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.util.Locale;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FXWinUtil {

    private static final Logger LOG = LoggerFactory.getLogger(FXWinUtil.class);

    /**
     * Attribute id handed to DwmSetWindowAttribute to select the caption colour.
     */
    private static final int DWMWA_CAPTION_COLOR = 35;

    private FXWinUtil() {
    }

    // colours the native title bar of the stage; Windows only, nothing to do elsewhere
    public static void setStageTitleBarColor(Stage stage, int red, int green, int blue) {
        if (!isWindows()) {
            return;
        }
        try {
            setTitleBarColor(getNativeHandleForStage(stage), red, green, blue);
        } catch (Throwable t) {
            LOG.warn("Could not set the title bar colour", t);
        }
    }

    public static WinDef.HWND getNativeHandleForStage(Stage stage) {
        if (!isWindows() || stage == null) {
            return null;
        }
        // FindWindow only finds a window that already exists, so a stage that is not shown yet
        // gives null, and setTitleBarColor then does nothing.
        return User32.INSTANCE.FindWindow(null, stage.getTitle());
    }

    public static void setTitleBarColor(WinDef.HWND hwnd, int red, int green, int blue) {
        if (hwnd == null) {
            return;
        }
        // COLORREF is 0x00BBGGRR
        IntByReference color = new IntByReference((blue << 16) | (green << 8) | red);
        // The last argument is the size in bytes of the int being passed.
        Dwmapi.INSTANCE.DwmSetWindowAttribute(hwnd, DWMWA_CAPTION_COLOR, color, 4);
    }

    private static boolean isWindows() {
        // The empty default keeps a missing property from causing a NullPointerException, and
        // Locale.ROOT keeps the lower-casing independent of the user's locale.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("windows");
    }

    private interface Dwmapi extends StdCallLibrary {
        /**
         * The native library is loaded when the interface is first initialised, which is the first
         * call with a non-null handle.
         */
        Dwmapi INSTANCE = Native.load("dwmapi", Dwmapi.class, W32APIOptions.DEFAULT_OPTIONS);

        int DwmSetWindowAttribute(WinDef.HWND hwnd, int attribute, IntByReference value, int size);
    }
}
