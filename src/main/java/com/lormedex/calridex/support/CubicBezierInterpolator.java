/*
 * Maps animation time to progress along a cubic Bezier curve from (0,0) to (1,1), with two control
 * points given by the caller. getInterpolation first uses Newton's method in solveCurveX to find
 * the curve parameter whose x equals the time, then evaluates y at that parameter. The coefficient
 * fields are shared scratch state. sampleCurveX refills the x coefficients on each call and the
 * derivative reads them, so the derivative must run after sampleCurveX.
 */
package com.lormedex.calridex.support;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 3次贝塞尔曲线插值器
 */
public class CubicBezierInterpolator implements Interpolator {
    /**
     * Newton's iteration stops once |x(t) - time| falls below this, measured in x units.
     */
    private static final double SOLVER_PRECISION_VALUE = 0.001;

    /** 3次贝塞尔曲线多项式的系数 */
    protected PointF coeffC = new PointF();
    protected PointF coeffB = new PointF();
    protected PointF coeffA = new PointF();

    /** 开始和结束控制点 */
    protected PointF startPoint;
    protected PointF endPoint;

    /**
     * 根据开始和结束控制点构造贝塞尔曲线插值器
     * @param start 起始控制点, x 须在 [0,1] 内
     * @param end 结束控制点, x 须在 [0,1] 内
     * @throws IllegalArgumentException 如果任一控制点的 x 不在范围[0,1]内
     */
    public CubicBezierInterpolator(PointF start, PointF end) throws IllegalArgumentException {
        // Only x is limited, which keeps x(t) rising from 0 to 1; y may lie outside [0,1], giving
        // overshoot.
        if (start.x < 0 || start.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (end.x < 0 || end.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        this.startPoint = start;
        this.endPoint = end;
    }

    /**
     * 根据开始和结束控制点的坐标来构造贝赛尔曲线插值器
     */
    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX,startY), new PointF(endX, endY));
    }

    /**
     * Values are narrowed to float, so any precision beyond float is lost.
     */
    public CubicBezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float)startX, (float)startY, (float)endX, (float)endY);
    }

    ///////////////////// 获取插值 /////////////////////////////

    /**
     * 给定时间进度, 返回曲线上对应的 y 值
     */
    @Override
    public float getInterpolation(float time) {
        return sampleCurveY(solveCurveX(time));
    }

    /////////////////////// 核心逻辑 //////////////////////////////

    /**
     * 由曲线参数 t 计算曲线的 y 值
     */
    protected float sampleCurveY(float factor) {
        // Power form with fixed end points: y(t) = a t + b t^2 + c t^3, where a = 3 y1, b = 3(y2 -
        // y1) - a and c = 1 - a - b, evaluated by Horner's rule. Example: y1 = 0 and y2 = 1 give a
        // = 0, b = 3, c = -2, so t = 0.5 yields 0.75 - 0.25 = 0.5.
        coeffA.y = 3.f * startPoint.y;
        coeffB.y = 3.f * (endPoint.y - startPoint.y) - coeffA.y;
        coeffC.y = 1.f - coeffA.y - coeffB.y;
        return ((coeffA.y + (coeffB.y + coeffC.y * factor) * factor) * factor);
    }

    /**
     * 用牛顿迭代法求使 x(t) = time 的曲线参数 t, 最多迭代13次
     */
    protected float solveCurveX(float time) {
        // Starts from t = time, a close first guess because x(t) runs from 0 to 1 as t does.
        float t2 = time;
        float derivative;
        float x2;

        for (int i = 1; i < 14; i++) {
            x2 = sampleCurveX(t2) - time;
            if (Math.abs (x2) < SOLVER_PRECISION_VALUE)
                return t2;
            derivative = sampleCurveDerivativeX (t2);
            t2 -= x2 / derivative;
        }

        // If 13 steps do not reach the precision, the last estimate is returned as it is.
        return t2;
    }

    /**
     * x(t) 对 t 的导数, 使用 sampleCurveX 中算好的 x 方向系数
     */
    private float sampleCurveDerivativeX(float u) {
        // x'(t) = a + 2 b t + 3 c t^2, using the coefficients set by the last sampleCurveX call.
        return coeffA.x + (2.f * coeffB.x + 3.f * coeffC.x * u) * u;
    }

    /**
     * 计算 x 方向的系数, 并由曲线参数 t 计算曲线的 x 值
     */
    private float sampleCurveX(float factor) {
        coeffA.x = 3.f * startPoint.x;
        coeffB.x = 3.f * (endPoint.x - startPoint.x) - coeffA.x;
        coeffC.x = 1.f - coeffA.x - coeffB.x;
        return ((coeffA.x + (coeffB.x + coeffC.x * factor) * factor) * factor);
    }
}
