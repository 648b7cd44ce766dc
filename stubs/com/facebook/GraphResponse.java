// Stand-in for the Facebook SDK's GraphResponse (com.facebook): not the real SDK; the app reads nothing from it.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
