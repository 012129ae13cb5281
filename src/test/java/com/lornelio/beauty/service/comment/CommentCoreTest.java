/*
 * Checks that a hospital comment posted through CommentCore, with tag ids and one photo, is stored
 * by the test backend and comes back in HospitalCore's comment list, and that a post from an
 * unknown user is refused. Handlers for the tags, the post result and the comment list each set
 * their own field. The test clears a field, makes the call and awaits that field turning non-null.
 */
package com.lornelio.beauty.service.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.service.BackendCoreTest;
import com.lornelio.beauty.service.comment.model.CommentTagListModel;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.HospitalComment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class CommentCoreTest extends BackendCoreTest {
    CommentTagListModel tags;
    /**
     * Boxed so that null means no answer yet.
     */
    Integer status;
    String content;
    HospitalComment listed;

    @CoreEvent(coreClientClass = CommentClient.class)
    public void onEvaluationTags(int status, CommentTagListModel model) {
        tags = model;
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void evaluateHospital(int status, String content) {
        this.status = status;
        this.content = content;
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onGetHospitalCommentList(int status, HospitalComment model) {
        listed = model;
    }

    /**
     * Clearing listed first keeps the wait from succeeding on an earlier list.
     */
    private HospitalComment listComments() throws InterruptedException {
        listed = null;
        CoreManager.getCore(HospitalCore.class).getHospitalCommentList("2", "10", "1");
        await(() -> listed != null);
        return listed;
    }

    @Test
    public void postedHospitalCommentWithPhotoIsListed() throws Exception {
        CommentCore core = CoreManager.getCore(CommentCore.class);
        core.evaluationTags("1");
        await(() -> tags != null);
        assertEquals(2, tags.content.tag_list.size());
        assertEquals("环境好", tags.content.tag_list.get(0).tag_name);

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<File> imgs = new ArrayList<>();
        imgs.add(photo);
        // Tag ids 1 and 2, comma-terminated, come back as tag names joined by a comma, next to the
        // posted text and the poster's nickname in the list's first row.
        core.evaluateHospital("2", "13800000001", "4", "5", "4", "3", "1,2,", "很专业", imgs);
        await(() -> status != null);
        assertEquals(0, (int) status);
        assertEquals("评价成功", content);
        HospitalComment.ContentEntity.ListEntity c = listComments().content.list.get(0);
        assertEquals("很专业", c.content_text);
        assertEquals("小美", c.nickname);
        assertEquals("环境好,服务周到", c.text_tag);
        assertEquals(1, c.image_list.size());

        // an unknown user is refused, and nothing is stored
        status = null;
        // Only status is reset, so a null content afterwards shows the refusal passed no content.
        core.evaluateHospital("2", "nobody", "4", "5", "4", "3", "", "x", new ArrayList<File>());
        await(() -> status != null);
        assertEquals(1, (int) status);
        assertNull(content);
        // The refused post added nothing, so the total stays at 1: the accepted comment above.
        assertEquals(1, listComments().content.page_config.total);
    }
}
