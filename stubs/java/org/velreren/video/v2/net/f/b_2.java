// Stand-in for the maker's HTTP adapter (org.velreren.video.v2.net.f.b_2, not in the tree) that the
// device-id SDK (e.a.c) is given for its requests; the stand-in SDK sends none.
package org.velreren.video.v2.net.f;

public class b_2 {
}
