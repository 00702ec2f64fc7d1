/*
 * Declares one method that takes a BabyIrenApp instance to inject into.
 */
package com.example.babyiren;

public interface BabyIrenApp_GeneratedInjector {
  void injectBabyIrenApp(BabyIrenApp babyIrenApp);
}
