/*
 * Robolectric runner that loads the HTTP client, Gson and the shop server from outside its
 * instrumenting class loader, and after every test waits for the app's outstanding background
 * requests before the sandbox is torn down.
 */
package com.pelbelio;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Keeps httpclient 4.5.14 (android-all carries old org.apache.http copies) and the in-process shop server out of the sandbox,
 * and lets each test's requests finish within the test.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** Runs TestSupport.settle in the test's sandbox before the app is torn down. */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			// TestSupport is loaded through the test's own class loader, because the sandbox has
			// its own copy of the class with its own Looper and AsyncTask; calling the runner's
			// copy directly would drain the wrong ones. Any failure to find or call settle becomes
			// an IllegalStateException.
			bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(TestSupport.class.getName()).getMethod("settle").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// The finally block runs the normal teardown even when settle throws or times out.
			super.afterTest(method, bootstrappedMethod);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Packages marked this way come from the parent loader, so every sandbox shares one copy
		// of their classes and their static state.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("shopserver")
				.doNotAcquirePackage("com.google.gson.")
				.build();
	}
}
