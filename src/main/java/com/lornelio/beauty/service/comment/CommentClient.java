/*
 * Callback contract for comment results: as CommentCore sends them, each method gets status 0 on
 * success or 1 on failure, plus a message or the tag list.
 */
package com.lornelio.beauty.service.comment;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.comment.model.CommentTagListModel;

public interface CommentClient extends ICoreClient {

    void evaluateHospital(int status, String content);

    void evaluateGoods(int status, String content);

    void evaluateBuyer(int status, String content);

    void evaluateProgram(int status, String content);

    void onEvaluationTags(int status, CommentTagListModel model);
}
