// Stand-in for Matisse: not served by any registry reachable here; written from the app's calls.
package com.zhihu.matisse.filter;

public abstract class Filter {
    public static final int K = 1024;
}
