/*
 * A two-argument function object that merges two points program details by returning the first and
 * ignoring the second.
 */
package com.torvifen.fidelity.ui.pointsProgram.detail

import com.torvifen.mc.model.mc.PointsProgramDetail

object FirstDetailSelector : (PointsProgramDetail, PointsProgramDetail) -> PointsProgramDetail {
    override fun invoke(
            first: PointsProgramDetail,
            second: PointsProgramDetail
    ): PointsProgramDetail {
        return first
    }
}
