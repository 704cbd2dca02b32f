/*
 * Checks PrintUtil's output against an in-memory stream, either decoding it back from GBK to
 * measure the layout in columns or comparing it byte for byte as ESC/POS commands. Each test
 * clears the stream after building the printer, because the constructor already writes an
 * initialize command.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import cn.galdatro.pkmbShop.util.PrintUtil;

/**
 * The receipt layout that printing rests on: 32 columns, a Chinese character two wide.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintUtilTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Decodes with the same charset the printer was built with, so each Chinese character comes
     * back as one char that takes two columns, and then clears the stream for the next check.
     */
    private String printed() {
        String text = new String(out.toByteArray(), Charset.forName("GBK"));
        out.reset();
        return text;
    }

    @Test
    public void columnsFillTheLineByDisplayWidth() throws Exception {
        PrintUtil printer = new PrintUtil(out, "GBK");
        // Drops the initialize bytes the constructor wrote, so only the row text is compared.
        out.reset();

        printer.printTwoColumn("配送费：", "3.00");
        // "配送费：" is 4 characters and 8 columns wide: 8 + 20 spaces + 4 for "3.00" = 32.
        assertEquals("配送费：" + " ".repeat(20) + "3.00", printed());

        printer.printThreeColumn("商品", "数量", "单价");
        // 4 + 12 spaces = 16 columns for the first column, then 4 + 8 spaces, then 4 for the last
        // column: 16 + 12 + 4 = 32.
        assertEquals("商品" + " ".repeat(12) + "数量" + " ".repeat(8) + "单价", printed());

        // a name wider than its column takes a line of its own
        printer.printThreeColumn("测试一个超长名字的产品", "1", "4999.00");
        // The 11-character name is 22 columns wide and is padded with 10 spaces to fill its own
        // 32-column line; the next row starts with 16 spaces, then 1 + 8 + 7 = 16.
        assertEquals("测试一个超长名字的产品" + " ".repeat(10) + " ".repeat(16) + "1" + " ".repeat(8) + "4999.00", printed());
    }

    @Test
    public void commandsAreEscPos() throws Exception {
        PrintUtil printer = new PrintUtil(out, "GBK");
        // ESC @ is the ESC/POS initialize command.
        assertArrayEquals(new byte[]{0x1B, 0x40}, out.toByteArray());
        out.reset();

        printer.printAlignment(1);
        printer.printLargeText("A");
        printer.printLine(2);
        // ESC a 1 centres the text, GS ! 0x11 doubles width and height for "A", GS ! 0 goes back
        // to normal size, and printLine(2) adds two line feeds.
        assertArrayEquals(new byte[]{0x1B, 0x61, 1, 0x1D, 0x21, 0x11, 'A', 0x1D, 0x21, 0, '\n', '\n'}, out.toByteArray());
        out.reset();

        printer.printDashLine();
        assertEquals("-".repeat(32), printed());

        // 10 pixels wide packs into 2 bytes per row, 8 pixels to a byte, most significant bit
        // first; the pixels not set are left as created.
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 1, Color.BLACK);
        bitmap.setPixel(1, 0, Color.WHITE);
        printer.printBitmap(bitmap);
        byte[] raster = out.toByteArray();
        // GS v 0 with mode 0, then the width in bytes (2, 0) and the height in rows (2, 0), each
        // low byte first.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 2, 0, 2, 0}, Arrays.copyOf(raster, 8));
        // Row 0 is 0x80 0x00, because only pixel 0 is black and the white pixel 1 prints as 0; row
        // 1 is 0x00 0x40, because pixel 9 is bit 1 of its second byte.
        assertArrayEquals(new byte[]{(byte) 0x80, 0, 0, 0x40}, Arrays.copyOfRange(raster, 8, 12));
    }
}
