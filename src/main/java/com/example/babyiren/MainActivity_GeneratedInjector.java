/*
 * Declares one method that takes a MainActivity instance to inject into.
 */
package com.example.babyiren;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
