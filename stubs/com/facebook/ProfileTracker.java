// Stand-in for the Facebook SDK's ProfileTracker (only named as a field type by its caller).
package com.facebook;

public abstract class ProfileTracker {
}
