/*
 * Computes points on a cubic Bézier curve for property animations. The animator supplies the
 * fraction and the start and end PointF, and the two control points fixed at construction bend the
 * path between them.
 */
package com.zenlemex.chatapp.ui;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierPointEvaluator implements TypeEvaluator {

    private PointF controlPoint1;
    private PointF controlPoint2;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Start and end values must be PointF, or the casts throw ClassCastException.
        return calculateBezierPoint(fraction,(PointF)startValue,(PointF)endValue);
    }

    public BezierPointEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }
    
    /**
     * At time 0 this returns p0 and at 1 it returns p3. At 0.5 the four weights are 0.125, 0.375,
     * 0.375 and 0.125, so the endpoints and control points are blended.
     */
    public PointF calculateBezierPoint(float time,PointF p0, PointF p3){
        float u = 1 - time;
        float tt = time * time;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * time;

        // A new PointF is made on each call, so callers never share a returned point.
        PointF p = new PointF();
        p.x = uuu * p0.x; //first term
        p.x += 3 * uu * time * controlPoint1.x; //second term
        p.x += 3 * u * tt * controlPoint2.x; //third term
        p.x += ttt * p3.x; //fourth term

        p.y = uuu * p0.y; //first term
        p.y += 3 * uu * time * controlPoint1.y; //second term
        p.y += 3 * u * tt * controlPoint2.y; //third term
        p.y += ttt * p3.y; //fourth term
        return p ;
    }
}
