/*
 * A mutable landmark point whose position starts at the origin until a caller overwrites it.
 */
package com.wellero.vas.validator.camera

import android.graphics.PointF

class VasFaceLandmark {
    var position: PointF = PointF()
}
