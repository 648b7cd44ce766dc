/*
 * javax.inject scope annotation; bindings tagged with it share one instance per component carrying
 * the same scope.
 */
package com.kt.blice.ui;

import javax.inject.Scope;

@Scope
public @interface ActivityScope {
}
