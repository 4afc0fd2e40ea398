/*
 * Cleans the handshake's peer certificate chain for the address's host using the pinner's chain
 * cleaner, as a no-argument function returning the cleaned list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.security.cert.Certificate

import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

class CleanCertificatesFunction(
    private val pinner: CertificatePinner,
    private val handshake: Handshake,
    private val address: Address
) : () -> List<Certificate> {
    override fun invoke() = pinner.certificateChainCleaner!!.clean(handshake.peerCertificates, address.url.host)
}
