/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.example.babyiren;

public final class BabyIrenApp_ComponentTreeDeps {
}
