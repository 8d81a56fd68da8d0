package com.norvario.core.utility

import java.io.Serializable

// A pair that can travel in a Bundle.
class SerialPair<F, S>(val first: F, val second: S) : Serializable
