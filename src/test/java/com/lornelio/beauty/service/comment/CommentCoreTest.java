package com.lornelio.beauty.service.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.google.gson.JsonObject;
import com.lornelio.beauty.service.BackendCoreTest;
import com.lornelio.beauty.service.comment.model.CommentTagListModel;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CommentCoreTest extends BackendCoreTest {
    CommentTagListModel tags;
    Integer status;
    String content;

    @CoreEvent(coreClientClass = CommentClient.class)
    public void onEvaluationTags(int status, CommentTagListModel model) {
        tags = model;
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void evaluateHospital(int status, String content) {
        this.status = status;
        this.content = content;
    }

    @Test
    public void hospitalCommentWithPhotoIsStoredWithItsTags() throws Exception {
        CommentCore core = CoreManager.getCore(CommentCore.class);
        core.evaluationTags("1");
        await(() -> tags != null);
        assertEquals(2, tags.content.tag_list.size());
        assertEquals("环境好", tags.content.tag_list.get(0).tag_name);

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<File> imgs = new ArrayList<>();
        imgs.add(photo);
        core.evaluateHospital("2", "13800000001", "4", "5", "4", "3", "1,2,", "很专业", imgs);
        await(() -> status != null);
        assertEquals(0, (int) status);
        assertEquals("评价成功", content);
        List<JsonObject> stored = backend.store.where("comments", "hospital_id", "2");
        assertEquals(1, stored.size());
        assertEquals("很专业", stored.get(0).get("content_text").getAsString());
        assertEquals(1, stored.get(0).getAsJsonArray("image_list").size());

        // an unknown user is refused, and nothing is stored
        status = null;
        core.evaluateHospital("2", "nobody", "4", "5", "4", "3", "", "x", new ArrayList<File>());
        await(() -> status != null);
        assertEquals(1, (int) status);
        assertNull(content);
        assertEquals(1, backend.store.where("comments", "hospital_id", "2").size());
    }
}
