package org.velreren.android.coreplayer.bigcore.update;

/** Checks a downloaded kernel zip: unzips it and verifies its libraries against the item. */
public interface IDLFileVerifier {
    boolean unzipAndVerfy(String zipPath, LibraryItem item);

    boolean verify(String path, LibraryItem item);
}
