/*
 * Answers whether the app is licensed, using preference flags unless an injected status object is
 * present, in which case that object decides alone. Both readers handle a flag saved as the string
 * "true" instead of a boolean: they retry as a string after a ClassCastException, and fall back to
 * false.
 */
package org.velreren.context.license;

import android.content.Context;

import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class LicenseChecker {

    private static LicenseStatus licenseStatus;

    public static boolean readLicenseFlag(String packageName) {
        boolean b = false;
        try {
            b = QyContext.getAppContext().
                    getSharedPreferences("LICENSED_NAME", Context.MODE_PRIVATE).
                    getBoolean(packageName, false);
        } catch (ClassCastException e) {
            ExceptionReporter.printStackTrace(e);
            try {
                b = "true".equals(QyContext.getAppContext().
                        getSharedPreferences("LICENSED_NAME", Context.MODE_PRIVATE).
                        getString(packageName, "false"));
            } catch (ClassCastException e1) {
                ExceptionReporter.printStackTrace(e1);
            }
        } catch (RuntimeException e) {
            ExceptionReporter.printStackTrace(e);
        }

        return b;
    }

    public static boolean isLicensed() {
        if (licenseStatus != null) {
            return licenseStatus.isLicensed();
        }

        // "HAVE_LICENSED" is passed as the key into the "LICENSED_NAME" file, and true from either
        // source counts as licensed.
        return readLicenseFlag("HAVE_LICENSED") || readStoredLicense();
    }

    public static boolean readStoredLicense() {
        boolean b = false;
        try {
            b = SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED", false);
        } catch (ClassCastException e) {
            ExceptionReporter.printStackTrace(e);
            try {
                b = "true".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED", ""));
            } catch (ClassCastException e1) {
                ExceptionReporter.printStackTrace(e1);
            }
        }
        return b;
    }

    public interface LicenseStatus {
        boolean isLicensed();
    }
}
