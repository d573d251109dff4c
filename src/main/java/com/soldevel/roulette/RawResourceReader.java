package com.soldevel.roulette;

import android.content.Context;

import java.util.Scanner;

public class RawResourceReader {
    /**
     * The whole text of a raw resource, read as UTF-8.
     */
    public static String read(Context context, int resId) {
        Scanner scanner = new Scanner(context.getResources().openRawResource(resId), "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }
}
