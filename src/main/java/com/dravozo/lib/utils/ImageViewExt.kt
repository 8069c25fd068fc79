/*
 * Builds one Glide request from the flags and loads it through the application context.
 * Placeholder and error images are set only when they are non-zero, and the shape comes from
 * isCircle, or else roundRadius. Blur, a size override and a cross-fade are then added on top.
 */
package com.dravozo.lib.utils

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 加载本地、网络大图（支持：圆形、圆角、模糊、原图）  本地/网络图片
 * @param placeholder 占位图
 * @param error 错误图
 * @param isCircle 加载成圆图
 * @param isCenterCrop 是否裁剪成填充满屏幕
 * @param isBlur 高斯模糊
 * @param roundRadius 圆角图（dp）
 * @param isCrossFade 渐变动画
 * @param isForceOriginalSize 原图不压缩
 */
fun ImageView.load(
    url: Any?,
    placeholder: Int = 0,
    error: Int = 0,
    isCircle: Boolean = false,
    isCenterCrop: Boolean = false,
    isBlur: Boolean = false,
    roundRadius: Int = 0,
    isCrossFade: Boolean = false,
    isForceOriginalSize: Boolean = false
) {
    val options = RequestOptions()
    if (placeholder != 0) {
        options.placeholder(placeholder)
    }
    if (error != 0) {
        options.error(error)
    }
    // The scaleType set here decides below whether CenterCrop is chained before the shape
    // transform.
    if (isCenterCrop && scaleType != ImageView.ScaleType.CENTER_CROP) {
        //不加这个默认显示原比例，加上centerCrop后填充满全屏，不变形
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    // isCircle wins over roundRadius: with both set, only the circle is applied.
    if (isCircle) {//圆形
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), CircleCrop())//CircleCrop 只能是scaleType=ImageView.ScaleType.CENTER_CROP
        } else {
            options.transform(CircleCrop())
        }
    } else {
        if (roundRadius != 0) {
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                options.transforms(CenterCrop(), RoundedCorners(roundRadius))
            } else {
                options.transform(RoundedCorners(roundRadius))
            }
        }
    }
    // transform replaces the transformation chosen above, so with blur on, the image is blurred
    // but not circled or rounded.
    if (isBlur) {
        //模糊不与圆角 同用
        options.transform(BlurTransformation(25, 10))
    }

    if (isForceOriginalSize) {
        options.override(Target.SIZE_ORIGINAL)
    }
    // The request is bound to the application's lifetime, not to the Activity that shows this
    // view.
    val glide = Glide.with(context.applicationContext)
        .load(url)
        .apply(options)
    if (isCrossFade) {
        glide.transition(DrawableTransitionOptions.withCrossFade())
    }
    glide.into(this)
}
