/*
 * Scores the photo area of a card image: the bitmap is cropped to the card's picture rectangle,
 * the face comparison runs on that crop, and its score is returned.
 */
package com.wellero.android.trueagent.utils.conditions;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellero.android.trueagent.mvp.model.impl.CardPicturePositionModel;
import com.wellero.android.trueagent.mvp.model.impl.PersonFaceModel;
import com.wellero.android.trueagent.utils.BitmapUtil;

/**
 * Condition สำหรับเทียบหน้าคนในตำแหน่งรูปบนบัตรกับค่าที่กำหนด
 * คืนค่าเป็น %
 * */
public class PersonFaceOnCardCondition extends BitmapCondition {

    private CardPicturePositionModel mCardPicturePositionModel;
    private PersonFaceModel mPersonFaceModel;

    public PersonFaceOnCardCondition(Context context, Bitmap subject, CardPicturePositionModel cardPicturePositionModel, PersonFaceModel personFaceModel) {
        super(context, subject);
        mCardPicturePositionModel = cardPicturePositionModel;
        mPersonFaceModel = personFaceModel;
    }

    @Override
    protected float onCheck(Bitmap subject) {
        // The crop is a separate bitmap that this method owns; the caller's bitmap is not recycled
        // here.
        Bitmap bitmap = BitmapUtil.cropImage(subject, mCardPicturePositionModel.getRectF());
        final PersonFaceCondition condition = new PersonFaceCondition(getContext(), bitmap, mPersonFaceModel);
        float confidence = condition.check();

        // The score is read before recycling, because the face check needs the crop's pixels;
        // recycling frees the crop once its score is known.
        bitmap.recycle();
        return confidence;
    }
}
