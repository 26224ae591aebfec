/*
 * Parses an H.264 sequence parameter set to get the cropped picture size and, when present, the
 * reorder-frame limit. parseSps checks that the first byte is a NAL header of type 7. If the
 * payload holds a 00 00 03 escape, parseSps first copies it and strips those escape bytes.
 * parseSpsFields then walks the fields in bitstream order with an H264BitStreamReader, reading the
 * ones that set width and height and skipping the rest. Running out of data, any other exception,
 * or an over-large count yields null instead of a partial result.
 */
package com.vk.media.recorder.impl.utils;

import java.nio.ByteBuffer;

public class H264SpsInfo {
    /**
     * Width and height are in pixels after cropping; maxNumReorderFrames stays 0 unless the VUI
     * bitstream-restriction block is present.
     */
    public int width;
    public int height;
    int maxNumReorderFrames;

    /**
     * length is the number of valid bytes in spsData, counting the NAL header byte.
     */
    public static H264SpsInfo parseSps(byte[] spsData, int length) {
        try {
            H264BitStreamReader bsr = new H264BitStreamReader(spsData, length);
            // The reader now sits after the header, so the escape-free branch continues parsing
            // from byte 1 with this same reader.
            int forbidden_bit = bsr.readByte(); // force forward 1 byte
            int nal_unit_type = forbidden_bit & 0x1F;
            if (nal_unit_type == 7) { // its sps nal
                int spsSize = length - 1; // size without the NAL header byte
                if (isEscapeFree(spsData, 1, spsSize)) {
                    return parseSpsFields(bsr);
                } else {
                    // The buffer's position marks the end of the payload; removing escape bytes
                    // shrinks it, and the new reader is limited to that position and starts after
                    // the header.
                    ByteBuffer rbsp = ByteBuffer.allocate(spsSize);
                    rbsp.put(spsData, 1, spsSize);
                    removeEmulationPrevention(rbsp);
                    bsr = new H264BitStreamReader(rbsp.array(), rbsp.position());
                    return parseSpsFields(bsr);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the scaling-list delta coding only to consume bits. Example: with lastScale 8 and
     * delta -8, nextScale becomes (8-8+256)%256 = 0, so the list ends early.
     */
    private static void skipScalingList(H264BitStreamReader bsr, int size) throws H264BitStreamReader.H264BitStreamReaderException {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                int deltaScale = bsr.readSE();
                // Adding 256 before % keeps the result in 0..255 as long as lastScale + deltaScale
                // is not below -256.
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            if (nextScale != 0) {
                lastScale = nextScale;
            } else {
                break;
            }
        }
    }

    /**
     * Scans only bytes before position, deleting the 03 of each 00 00 03. The bound is
     * re-evaluated each pass because position shrinks.
     */
    private static void removeEmulationPrevention(ByteBuffer rbsp) {
        if(rbsp.position() < 3) {
            return;
        }
        for (int i = 0; i <= rbsp.position() - 3; i++) {
            if (rbsp.get(i) == 0x00 && rbsp.get(i + 1) == 0x00 && rbsp.get(i + 2) == 0x03) {
                removeByteAt(rbsp, i + 2);
                // Together with the loop's ++, the next check starts at the byte that followed the
                // removed 03. So 00 00 03 00 00 03 becomes 00 00 00 00: the second escape is found
                // on the shifted bytes.
                i += 1;
            }
        }
    }

    /**
     * Shifts every later byte one place left in the backing array and shortens the buffer by one;
     * an index at or past position changes nothing.
     */
    private static void removeByteAt(ByteBuffer buf, int index) {
        if (index < buf.position()) {
            System.arraycopy(buf.array(), index + 1, buf.array(), index, buf.position() - index - 1);
            buf.position(buf.position() - 1);
        }
    }

    /**
     * Returns false for a count above 1024, which makes the caller return null; otherwise it skips
     * the whole HRD block. The 8 bits are bit_rate_scale and cpb_size_scale, followed by n+1
     * schedule entries.
     */
    private static boolean skipHrdParameters(H264BitStreamReader bsr) throws H264BitStreamReader.H264BitStreamReaderException {
        int n = bsr.readUE();
        if(n > 1024) {
            return false;
        }
        bsr.skipBitsChecked(8);
        for (int i = 0; i <= n; i++) {
            bsr.readUE(); // bit_rate_value_minus1[SchedSelIdx]
            bsr.readUE(); // cpb_size_value_minus1[SchedSelIdx]
            bsr.skipBitsChecked(1); // cbr_flag[SchedSelIdx]
        }
        bsr.skipBitsChecked(20); // initial_cpb_removal_delay_length_minus1 and the other delay lengths
        return true;
    }

    /**
     * Reports whether data[offset..offset+len-1] lacks any 00 00 03 sequence; fewer than 3 bytes
     * cannot hold one.
     */
    private static boolean isEscapeFree(byte[] data, int offset, int len) {
        if(len < 3) {
            return true;
        }
        for (int i = offset; i <= offset + len - 3; i++) {
            if (data[i] == 0x00 && data[i + 1] == 0x00 && data[i + 2] == 0x03) {
                return false;
            }
        }
        return true;
    }

    /**
     * The reader must be positioned at profile_idc. Every read is checked, so truncated data
     * throws and ends in null.
     */
    private static H264SpsInfo parseSpsFields(H264BitStreamReader bsr) {
        try {
            int profile_idc = bsr.readByte(); // profile_idc

            // The two skipped bytes are the constraint/reserved byte and level_idc.
            bsr.skipBitsChecked(16); // constraint_set flags, reserved_zero_2bits, level_idc
            bsr.readUE(); // seq_parameter_set_id

            // only these profiles have chroma_format_idc, etc. fields
            if (profile_idc == 100 || profile_idc == 110 || profile_idc == 122 || profile_idc == 244 || profile_idc == 44 ||
                    profile_idc == 83 || profile_idc == 86 || profile_idc == 118 || profile_idc == 128 ||
                    profile_idc == 138 || profile_idc == 144) {
                int chroma_format_idc = bsr.readUE();
                if (chroma_format_idc == 3) {
                    bsr.skipBitsChecked(1); // separate_colour_plane_flag
                }
                bsr.readUE(); // bit_depth_luma_minus8
                bsr.readUE(); // bit_depth_chroma_minus8
                bsr.skipBitsChecked(1); // qpprime_y_zero_transform_bypass_flag
                int seq_scaling_matrix_present_flag = bsr.readBit();
                if (seq_scaling_matrix_present_flag != 0) {
                    // There are 8 lists, or 12 when chroma_format_idc is 3; the first 6 are 4x4
                    // lists of 16 entries, the rest 8x8 lists of 64.
                    for (int i = 0; i < ((chroma_format_idc != 3) ? 8 : 12); i++) {
                        int seq_scaling_list_present_flag = bsr.readBit();
                        if (seq_scaling_list_present_flag != 0) {
                            if (i < 6) {
                                skipScalingList(bsr, 16);
                            } else {
                                skipScalingList(bsr, 64);
                            }
                        }
                    }
                }
            }

            bsr.readUE(); // log2_max_frame_num_minus4
            int pic_order_cnt_type = bsr.readUE();

            if (pic_order_cnt_type == 0) {
                bsr.readUE(); // log2_max_pic_order_cnt_lsb_minus4
            } else if (pic_order_cnt_type == 1) {
                /* delta_pic_order_always_zero_flag */ bsr.skipBitsChecked(1);
                /* offset_for_non_ref_pic */ bsr.readSE();
                /* offset_for_top_to_bottom_field */ bsr.readSE();

                int num_ref_frames_in_pic_order_cnt_cycle = bsr.readUE();
                // Caps the loop so a corrupt count cannot make it read millions of values.
                if(num_ref_frames_in_pic_order_cnt_cycle > 1024) {
                    return null;
                }
                for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
                    bsr.readSE(); // offset_for_ref_frame[i]
                }
            }
            bsr.readUE(); // num_ref_frames
            /* gaps_in_frame_num_value_allowed_flag */ bsr.skipBitsChecked(1);

            // picture size in macroblocks
            int pic_width_in_mbs_minus1 = bsr.readUE();
            int pic_height_in_map_units_minus1 = bsr.readUE();
            // A value of 0 means field coding: each map unit is half a frame's height, so the
            // height below is doubled.
            int frame_mbs_only_flag = bsr.readBit();
            if (frame_mbs_only_flag == 0) {
                bsr.skipBitsChecked(1); // mb_adaptive_frame_field_flag
            }

            /* direct_8x8_inference_flag */ bsr.skipBitsChecked(1);

            int frame_cropping_flag = bsr.readBit();
            int frame_crop_left_offset = 0;
            int frame_crop_right_offset = 0;
            int frame_crop_top_offset = 0;
            int frame_crop_bottom_offset = 0;
            if (frame_cropping_flag != 0) {
                frame_crop_left_offset = bsr.readUE();
                frame_crop_right_offset = bsr.readUE();
                frame_crop_top_offset = bsr.readUE();
                frame_crop_bottom_offset = bsr.readUE();
            }
            H264SpsInfo spsInfo = new H264SpsInfo();
            // Crop offsets are counted in 2-pixel units, or 4 lines vertically for field pairs. For 1920 wide, pic_width_in_mbs_minus1 is
            // 119, giving 120*16 = 1920.
            spsInfo.width = ((pic_width_in_mbs_minus1 + 1) * 16) - frame_crop_left_offset * 2 - frame_crop_right_offset * 2;
            // Example: 1080p has pic_height_in_map_units_minus1 = 67 and frame_mbs_only_flag = 1,
            // giving 68*16 = 1088; a bottom crop of 4 removes 4*2*1 = 8 lines, leaving 1080.
            spsInfo.height = ((2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus1 + 1) * 16) - (frame_crop_top_offset + frame_crop_bottom_offset) * 2 * (2 - frame_mbs_only_flag);

            // Without VUI the size is complete and maxNumReorderFrames stays 0.
            int vui_prameters_present_flag = bsr.readBit();
            if (vui_prameters_present_flag == 0) {
                return spsInfo;
            }
            int aspect_ratio_info_present_flag = bsr.readBit();
            if (aspect_ratio_info_present_flag != 0) {
                // An 8-bit aspect ratio index; only 0xFF carries explicit SAR values, which are
                // skipped.
                int aspect_ratio_idc = bsr.readByte();
                if (aspect_ratio_idc == 0xFF /* Extended_SAR */) {
                    bsr.skipBitsChecked(32); // sar_width(16) sar_height(16)
                }
            }
            int overscan_info_present_flag = bsr.readBit();
            if (overscan_info_present_flag != 0) {
                bsr.skipBitsChecked(1); // overscan_appropriate_flag(1)
            }
            int video_signal_type_present_flag = bsr.readBit();
            if (video_signal_type_present_flag != 0) {
                bsr.skipBitsChecked(4); // video_format(3) video_full_range_flag(1)
                int colour_description_present_flag = bsr.readBit();
                if (colour_description_present_flag != 0) {
                    bsr.skipBitsChecked(24); // 3 bytes
                }
            }
            int chroma_loc_info_present_flag = bsr.readBit();
            if (chroma_loc_info_present_flag != 0) {
                bsr.readUE(); // chroma_sample_loc_type_top_field
                bsr.readUE(); // chroma_sample_loc_type_bottom_field
            }
            int timing_info_present_flag = bsr.readBit();
            if (timing_info_present_flag != 0) {
                bsr.skipBitsChecked(65); // num_units_in_tick(32) time_scale(32) fixed_frame_rate_flag(1)
            }
            // The NAL and VCL HRD blocks share one layout; an oversized count in either aborts
            // with null.
            int nal_hrd = bsr.readBit();
            if (nal_hrd != 0) {
                if(!skipHrdParameters(bsr)) {
                    return null;
                }
            }
            int vcl_hrd = bsr.readBit();
            if (vcl_hrd != 0) {
                if(!skipHrdParameters(bsr)) {
                    return null;
                }
            }
            // low_delay_hrd_flag is present only when at least one HRD block was.
            if (nal_hrd != 0 || vcl_hrd != 0) {
                /* low_delay_hrd_flag */ bsr.skipBitsChecked(1);
            }
            /* pic_struct_present_flag */ bsr.skipBitsChecked(1);
            int bitstream_restriction_flag = bsr.readBit();
            if (bitstream_restriction_flag != 0) {
                /* motion_vectors_over_pic_boundaries_flag */
                bsr.skipBitsChecked(1);

                /*max_bytes_per_pic_denom */
                bsr.readUE();

                /*max_bits_per_mb_denom */
                bsr.readUE();

                /*log2_max_mv_length_horizontal */
                bsr.readUE();

                /*log2_max_mv_length_vertical */
                bsr.readUE();

                // The only VUI value kept; it is read after the four preceding
                // bitstream-restriction values.
                int max_num_reorder_frames = bsr.readUE();
                spsInfo.maxNumReorderFrames = max_num_reorder_frames;

                /*max_dec_frame_buffering */
                bsr.readUE();

            }
            return spsInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
