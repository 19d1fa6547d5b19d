// Stand-in for Matisse: not served by any registry reachable here; written from the app's calls.
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}
