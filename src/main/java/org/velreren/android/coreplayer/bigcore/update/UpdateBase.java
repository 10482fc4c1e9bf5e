/*
 * Empty base class that LibsVerManager extends; it declares no members.
 */
package org.velreren.android.coreplayer.bigcore.update;

public class UpdateBase {
}
