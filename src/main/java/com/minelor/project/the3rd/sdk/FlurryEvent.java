/*
 * Static entry points for errors and events. Every method body is empty, so calls have no effect.
 */
package com.minelor.project.the3rd.sdk;

public class FlurryEvent {

	public static void addError( String tag, String message, String stackTrace ) {

	}

	public static void addEvent( String key, String value ) {

	}

	public static void sendEvent( String eventID ) {

	}
}
