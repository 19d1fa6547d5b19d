// Stand-in for ProgressWindow: not served by any registry reachable here; written from the app's calls.
package com.bluehomestudio.progresswindow;

public class ProgressWindowConfiguration {
    public int backgroundColor;
    public int progressColor;
}
