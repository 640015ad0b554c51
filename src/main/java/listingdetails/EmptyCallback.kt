/*
 * Implements g0_2 with an e method that does nothing.
 */
package listingdetails

import y0.g0_2

class EmptyCallback : g0_2{
    override fun e() {}
}
