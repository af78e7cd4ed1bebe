// Stand-in for barcode-kaiteki (com.kroegerama:barcode-kaiteki), which no registry here serves: the listener that the
// host (its activity or parent fragment) implements to get the scanned code.
package com.kroegerama.kaiteki.bcode

import com.google.zxing.Result

interface BarcodeResultListener {
    /** Returns true when the result is taken and the scanner may close. */
    fun onBarcodeResult(result: Result): Boolean

    fun onBarcodeScanCancelled()
}
