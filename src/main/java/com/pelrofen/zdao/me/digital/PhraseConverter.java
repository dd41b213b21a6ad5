/*
 * Converts phrase records between three shapes: the server payload (PhraseApiData), the database
 * row (DocumentData) and the in-app entity (PhraseEntity). Every method is static and shares no
 * state. Each method reads the phrase type and copies only that type's fields. On the payload
 * side, types 2 to 5 use parallel arrays: reading takes the first element, and writing builds
 * one-element arrays. Conversions that read a payload or an entity return null when the data a
 * type needs is missing. dbEntityToApiData and dbEntityToPhraseEntity return null only when given
 * null.
 */
package com.pelrofen.zdao.me.digital;

import android.text.TextUtils;

import com.pelrofen.zdao.api.retrofit.entity.PhraseApiData;
import com.pelrofen.zdao.db.entity.DocumentData;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.util.FileUtil;

public class PhraseConverter {

    /**
     * Builds a database row from a server phrase, or returns null when a media type's required
     * arrays are absent, empty or mismatched in length. Types 0 and 1 carry only content. Type
     * numbers not handled below keep only the common fields.
     */
    public static DocumentData toDbEntity(PhraseApiData phraseApiData) {
        if (phraseApiData == null) {
            return null;
        }

        DocumentData data = new DocumentData();
        data.setType(phraseApiData.getPhraseType());
        data.setPhraseId(phraseApiData.getPhraseId());
        data.setContent(phraseApiData.getContent());

        if (phraseApiData.getPhraseType() == 1 || phraseApiData.getPhraseType() == 0) {
        } else if (phraseApiData.getPhraseType() == 2) {
            // Speech phrases need a non-empty speech length list and a doc id list. An empty doc
            // id list is then rejected by the length check below.
            if (phraseApiData.getSpeechLengthList() == null
                    || phraseApiData.getDocIdList() == null
                    || phraseApiData.getSpeechLengthList().length == 0) {
                return null;
            }
            // For example, two doc ids with one speech length returns null rather than pairing the
            // first of each.
            if (phraseApiData.getDocIdList().length != phraseApiData.getSpeechLengthList().length) {
                return null;
            }
            // Only the first pair is kept; any further elements are dropped.
            data.setVoiceLength(phraseApiData.getSpeechLengthList()[0]);
            data.setDocId(phraseApiData.getDocIdList()[0]);
        } else if (phraseApiData.getPhraseType() == 3) {
            if (phraseApiData.getPicUrlList() == null || phraseApiData.getPicUrlList().length == 0) {
                return null;
            }
            // The picture URL goes into the generic data1 slot, which dbEntityToPhraseEntity later
            // reads back as the image's server URL. Width and height are optional and stay unset
            // when their arrays are missing or empty.
            data.setData1(phraseApiData.getPicUrlList()[0]);
            if (phraseApiData.getImageWidth() != null && phraseApiData.getImageWidth().length > 0) {
                data.setImageWidth(phraseApiData.getImageWidth()[0]);
            }
            if (phraseApiData.getImageHeight() != null && phraseApiData.getImageHeight().length > 0) {
                data.setImageHeight(phraseApiData.getImageHeight()[0]);
            }
        } else if (phraseApiData.getPhraseType() == 4) {
            if (phraseApiData.getVideoUrlList() == null || phraseApiData.getVideoUrlList().length == 0) {
                return null;
            }
            // The first video URL is stored in data1, the same slot that images use.
            data.setData1(phraseApiData.getVideoUrlList()[0]);
        } else if (phraseApiData.getPhraseType() == 5) {
            // File phrases follow the same rules as speech: the names must be non-empty and the
            // doc ids must match them one to one.
            if (phraseApiData.getFileNameList() == null || phraseApiData.getDocIdList() == null
                    || phraseApiData.getFileNameList().length == 0) {
                return null;
            }
            if (phraseApiData.getDocIdList().length != phraseApiData.getFileNameList().length) {
                return null;
            }
            data.setDocId(phraseApiData.getDocIdList()[0]);
            data.setFileName(phraseApiData.getFileNameList()[0]);

            // File length is optional and is left unset when the server sends none.
            if (phraseApiData.getFileLength() != null && phraseApiData.getFileLength().length > 0) {
                data.setFileLength(phraseApiData.getFileLength()[0]);
            }
        }

        // These fields are set for every accepted type. The status is fixed at 3, the update time
        // comes from the server rather than the local clock, and the mime type "phrase" tags the
        // row.
        data.setStatus(3);
        data.setUpdateTime(phraseApiData.getUpdateTime());
        data.setMimeType("phrase");
        return data;
    }

    /**
     * Builds a request payload from a stored row. phraseOption is passed through as is. Type 0 is
     * sent as type 1. For types 2 to 5 each list holds exactly the one value stored in the row.
     * For any other type, phraseType is never set. The row's own update time is sent.
     */
    public static PhraseApiData dbEntityToApiData(String phraseOption, DocumentData entity) {
        if (entity == null) {
            return null;
        }
        PhraseApiData data = new PhraseApiData();
        data.setOption(phraseOption);
        data.setContent(entity.content);
        data.setPhraseId(entity.getPhraseId());
        if (entity.getType() == 1 || entity.getType() == 0) {
            data.setPhraseType(1);
        } else if (entity.getType() == 2) {
            data.setContent(entity.content);
            data.setDocIdList(new String[]{entity.docId});
            data.setSpeechLengthList(new int[]{entity.voiceLength});
            data.setPhraseType(2);
        } else if (entity.getType() == 3) {
            data.setPicUrlList(new String[]{entity.getData1()});
            // data2 holds the image type on the row, so it is sent as the file type.
            data.setFileTypeList(new String[]{entity.getData2()});
            data.setPhraseType(3);
            data.setImageWidth(new int[]{entity.getImageWidth()});
            data.setImageHeight(new int[]{entity.getImageHeight()});
        } else if (entity.getType() == 4) {
            data.setVideoUrlList(new String[]{entity.getData1()});
            data.setPhraseType(4);
        } else if (entity.getType() == 5) {
            data.setFileNameList(new String[]{entity.fileName});
            data.setDocIdList(new String[]{entity.docId});
            data.setFileLength(new long[]{entity.getFileLength()});
            // The file type is the extension of the stored name. When there is no name it falls
            // back to "doc".
            if (entity.fileName != null) {
                data.setFileTypeList(new String[]{FileUtil.getFileExtension(entity.fileName)});
            } else {
                data.setFileTypeList(new String[]{"doc"});//默认
            }
            data.setPhraseType(5);
        }
        data.setUpdateTime(entity.updateTime);
        return data;
    }

    /**
     * Builds the in-app entity from a row and copies the row id as the db id, so that
     * entityToDbEntity can write back to the same row. Type 1 and any unhandled type, including 0,
     * get no media sub-object. Voice, image and file sub-objects also carry the local path, which
     * the payload never has.
     */
    public static PhraseEntity dbEntityToPhraseEntity(DocumentData dataEntity) {
        if (dataEntity == null) {
            return null;
        }
        PhraseEntity entity = new PhraseEntity();
        entity.setPhraseId(dataEntity.getPhraseId());
        entity.setDbId(dataEntity.getRowId());
        entity.type = dataEntity.getType();
        entity.content = dataEntity.getContent();

        if (dataEntity.getType() == 1) {

        } else if (dataEntity.getType() == 2) {
            PhraseEntity.VoiceData data = new PhraseEntity.VoiceData();
            data.setLength(dataEntity.getVoiceLength());
            data.setDocId(dataEntity.getDocId());
            data.setLocalPath(dataEntity.getLocalPath());
            entity.setVoiceData(data);
        } else if (dataEntity.getType() == 3) {
            PhraseEntity.ImageData data = new PhraseEntity.ImageData();
            data.setFileName(dataEntity.getFileName());
            data.setLocalPath(dataEntity.getLocalPath());
            // data1 and data2 become the server URL and image type, the reverse of what
            // entityToDbEntity writes.
            data.setServerUrl(dataEntity.getData1());
            data.setImageWidth(dataEntity.getImageWidth());
            data.setImageHeight(dataEntity.getImageHeight());
            data.setImgType(dataEntity.getData2());
            entity.setImageData(data);
        } else if (dataEntity.getType() == 4) {
            PhraseEntity.VideoData data = new PhraseEntity.VideoData();
            data.setUrl(dataEntity.getData1());
            entity.setVideoData(data);
        } else if (dataEntity.getType() == 5) {
            PhraseEntity.FileData data = new PhraseEntity.FileData();
            data.setDocId(dataEntity.getDocId());
            data.setFileName(dataEntity.getFileName());
            data.setLocalPath(dataEntity.getLocalPath());
            data.setFileLength(dataEntity.getFileLength());
            entity.setFileData(data);
        }
        return entity;
    }

    /**
     * Builds a request payload from the in-app entity, switching on getItemType. Types 2 to 5
     * return null when their sub-object is missing. Unlike dbEntityToApiData, the update time here
     * is the current clock.
     */
    public static PhraseApiData entityToApiData(String phraseOption, PhraseEntity phraseEntity) {
        if (phraseEntity == null) {
            return null;
        }
        PhraseApiData data = new PhraseApiData();
        data.setOption(phraseOption);
        data.setContent(phraseEntity.content);
        data.setPhraseId(phraseEntity.getPhraseId());
        if (phraseEntity.getItemType() == 1 || phraseEntity.getItemType() == 0) {
            data.setPhraseType(1);
        } else if (phraseEntity.getItemType() == 2) {
            if (phraseEntity.getVoiceData() == null) {
                return null;
            }
            PhraseEntity.VoiceData voiceData = phraseEntity.getVoiceData();
            data.setContent(phraseEntity.content);
            data.setDocIdList(new String[]{voiceData.docId});
            data.setSpeechLengthList(new int[]{voiceData.length});
            data.setPhraseType(2);
        } else if (phraseEntity.getItemType() == 3) {
            if (phraseEntity.getImageData() == null) {
                return null;
            }
            PhraseEntity.ImageData imageData = phraseEntity.getImageData();

            // Only the server URL is sent; the local path stays on the device.
            data.setPicUrlList(new String[]{imageData.serverUrl});
            data.setImageWidth(new int[]{imageData.getImageWidth()});
            data.setImageHeight(new int[]{imageData.getImageHeight()});
            data.setPhraseType(3);

            // An image's file name and type are added only when non-empty, so the payload
            // otherwise leaves those lists unset.
            if (!TextUtils.isEmpty(imageData.fileName)) {
                data.setFileNameList(new String[]{imageData.fileName});
            }
            if (!TextUtils.isEmpty(imageData.imgType)) {
                data.setFileTypeList(new String[]{imageData.imgType});
            }
        } else if (phraseEntity.getItemType() == 4) {
            if (phraseEntity.getVideoData() == null) {
                return null;
            }
            data.setVideoUrlList(new String[]{phraseEntity.getVideoData().getUrl()});
            data.setPhraseType(4);
        } else if (phraseEntity.getItemType() == 5) {
            if (phraseEntity.getFileData() == null) {
                return null;
            }
            PhraseEntity.FileData fileData = phraseEntity.getFileData();
            data.setFileNameList(new String[]{fileData.fileName});
            data.setDocIdList(new String[]{fileData.docId});
            data.setFileLength(new long[]{fileData.getFileLength()});
            // The same extension rule as dbEntityToApiData applies, falling back to "doc" when no
            // file name is set.
            if (fileData.fileName != null) {
                data.setFileTypeList(new String[]{FileUtil.getFileExtension(fileData.fileName)});
            } else {
                data.setFileTypeList(new String[]{"doc"});//默认
            }
            data.setPhraseType(5);
        }
        data.setUpdateTime(System.currentTimeMillis());
        return data;
    }

    /**
     * Builds a database row from the in-app entity, or returns null when a media type lacks its
     * sub-object. Unlike toDbEntity, it sets no status and stamps the current time instead of a
     * server time.
     */
    public static DocumentData entityToDbEntity(PhraseEntity phraseEntity) {
        if (phraseEntity == null) {
            return null;
        }

        DocumentData data = new DocumentData();
        data.setType(phraseEntity.getItemType());
        data.setPhraseId(phraseEntity.getPhraseId());

        // A db id of 0 means the entity has no row yet, so the row id is not set. Any other value
        // targets that existing row.
        if (phraseEntity.getDbId() != 0) {
            data.setRowId(phraseEntity.getDbId());
        }
        data.setContent(phraseEntity.content);

        if (phraseEntity.getItemType() == 1 || phraseEntity.getItemType() == 0) {

        } else if (phraseEntity.getItemType() == 2) {
            if (phraseEntity.getVoiceData() == null) {
                return null;
            }
            PhraseEntity.VoiceData voiceData = phraseEntity.getVoiceData();
            data.setVoiceLength(voiceData.length);
            data.setDocId(voiceData.docId);
            data.setLocalPath(voiceData.localPath);
        } else if (phraseEntity.getItemType() == 3) {
            if (phraseEntity.getImageData() == null) {
                return null;
            }
            PhraseEntity.ImageData imageData = phraseEntity.getImageData();

            // The server URL goes into data1 and the image type into data2, the slots that
            // dbEntityToPhraseEntity reads back.
            data.setData1(imageData.serverUrl);

            data.setLocalPath(imageData.localPath);
            data.setFileName(imageData.fileName);

            data.setImageWidth(imageData.getImageWidth());
            data.setImageHeight(imageData.getImageHeight());
            data.setData2(imageData.getImgType());
        } else if (phraseEntity.getItemType() == 4) {
            if (phraseEntity.getVideoData() == null) {
                return null;
            }
            // The video URL shares the data1 slot used for image URLs.
            data.setData1(phraseEntity.getVideoData().getUrl());
        } else if (phraseEntity.getItemType() == 5) {
            if (phraseEntity.getFileData() == null) {
                return null;
            }
            PhraseEntity.FileData fileData = phraseEntity.getFileData();
            data.setDocId(fileData.docId);
            data.setLocalPath(fileData.localPath);
            data.setFileName(fileData.fileName);
            data.setFileLength(fileData.getFileLength());
        }
        // The current time is stamped here rather than copied from the entity.
        data.setUpdateTime(System.currentTimeMillis());

        data.setMimeType("phrase");
        return data;
    }
}
