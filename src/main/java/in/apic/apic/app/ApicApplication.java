/*
 * Initializes Fresco's image pipeline and LocalDisplay with the application context when the app
 * process starts.
 */
package in.apic.apic.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import in.apic.apic.LocalDisplay;

public class ApicApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(getApplicationContext());
		LocalDisplay.init(getApplicationContext());
	}
}
