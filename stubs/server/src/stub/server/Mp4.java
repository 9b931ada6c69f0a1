// Stand-in of the app's server: builds the small video clip the stand-in streams for every item.
package stub.server;

import java.io.ByteArrayOutputStream;

/**
 * A 3-second MP4 clip of a 16x16 black picture, built byte by byte (no encoder at run time).
 *
 * <p>The file is the plainest ISO-BMFF layout: {@code ftyp}, then {@code moov} (one {@code avc1}
 * video track: mvhd, tkhd, mdhd, hdlr, vmhd, dref, stsd with avcC, stts, stsc, stsz, stco, all
 * samples in one chunk), then {@code mdat}. The H.264 stream is Baseline profile, level 1.0, one
 * macroblock per picture: the SPS and PPS sit in avcC, and each of the 15 samples (5 per second)
 * is one IDR slice whose single macroblock is coded as I_PCM, i.e. its 256 luma and 2x64 chroma
 * samples are written out raw (Y 16, Cb and Cr 128: black). Every sample is a sync sample, so
 * there is no stss box.
 */
final class Mp4 {

    private static final int SIZE = 16;
    private static final int FRAMES = 15;
    private static final int FRAME_MS = 200;

    private static byte[] clip;

    private Mp4() {
    }

    /** The clip's bytes, built once. */
    static synchronized byte[] clip() {
        if (clip == null) {
            clip = build();
        }
        return clip.clone();
    }

    private static byte[] build() {
        byte[] sps = nal(0x67, sps());
        byte[] pps = nal(0x68, pps());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] sizes = new int[FRAMES];
        for (int i = 0; i < FRAMES; i++) {
            // Two IDR pictures in a row must differ in idr_pic_id.
            byte[] slice = nal(0x65, idrSlice(i % 2));
            samples.write(int32(slice.length), 0, 4);
            samples.write(slice, 0, slice.length);
            sizes[i] = slice.length + 4;
        }
        byte[] ftyp = box("ftyp", ascii("isom"), int32(0x200), ascii("isomiso2avc1mp41"));
        int moovSize = moov(sps, pps, sizes, 0).length;
        byte[] moov = moov(sps, pps, sizes, ftyp.length + moovSize + 8);
        byte[] mdat = box("mdat", samples.toByteArray());
        return concat(ftyp, moov, mdat);
    }

    private static byte[] moov(byte[] sps, byte[] pps, int[] sizes, int dataOffset) {
        int duration = FRAMES * FRAME_MS;
        byte[] mvhd = fullBox("mvhd", 0, 0, int32(0), int32(0), int32(1000), int32(duration),
                int32(0x00010000), int16(0x0100), new byte[10], matrix(), new byte[24], int32(2));
        byte[] tkhd = fullBox("tkhd", 0, 3, int32(0), int32(0), int32(1), int32(0), int32(duration),
                new byte[8], int16(0), int16(0), int16(0), int16(0), matrix(),
                int32(SIZE << 16), int32(SIZE << 16));
        byte[] mdhd = fullBox("mdhd", 0, 0, int32(0), int32(0), int32(1000), int32(duration),
                int16(0x55C4), int16(0));
        byte[] hdlr = fullBox("hdlr", 0, 0, int32(0), ascii("vide"), new byte[12],
                ascii("VideoHandler\0"));
        byte[] vmhd = fullBox("vmhd", 0, 1, int16(0), new byte[6]);
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, int32(1), fullBox("url ", 0, 1)));
        byte[] avcC = box("avcC", new byte[] {1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1},
                int16(sps.length), sps, new byte[] {1}, int16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], int16(1), int16(0), int16(0), new byte[12],
                int16(SIZE), int16(SIZE), int32(0x00480000), int32(0x00480000), int32(0),
                int16(1), new byte[32], int16(0x0018), int16(0xFFFF), avcC);
        byte[] stsd = fullBox("stsd", 0, 0, int32(1), avc1);
        byte[] stts = fullBox("stts", 0, 0, int32(1), int32(FRAMES), int32(FRAME_MS));
        byte[] stsc = fullBox("stsc", 0, 0, int32(1), int32(1), int32(FRAMES), int32(1));
        ByteArrayOutputStream sizeTable = new ByteArrayOutputStream();
        for (int size : sizes) {
            sizeTable.write(int32(size), 0, 4);
        }
        byte[] stsz = fullBox("stsz", 0, 0, int32(0), int32(FRAMES), sizeTable.toByteArray());
        byte[] stco = fullBox("stco", 0, 0, int32(1), int32(dataOffset));
        byte[] stbl = box("stbl", stsd, stts, stsc, stsz, stco);
        byte[] minf = box("minf", vmhd, dinf, stbl);
        byte[] mdia = box("mdia", mdhd, hdlr, minf);
        return box("moov", mvhd, box("trak", tkhd, mdia));
    }

    /** Sequence parameter set: Baseline, level 1.0, POC type 2, one 16x16 macroblock, no VUI. */
    private static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66);     // profile_idc: Baseline
        b.u(8, 0xC0);   // constraint_set0/1 flags
        b.u(8, 10);     // level_idc 1.0
        b.ue(0);        // seq_parameter_set_id
        b.ue(0);        // log2_max_frame_num_minus4
        b.ue(2);        // pic_order_cnt_type
        b.ue(1);        // max_num_ref_frames
        b.u(1, 0);      // gaps_in_frame_num_value_allowed_flag
        b.ue(SIZE / 16 - 1);  // pic_width_in_mbs_minus1
        b.ue(SIZE / 16 - 1);  // pic_height_in_map_units_minus1
        b.u(1, 1);      // frame_mbs_only_flag
        b.u(1, 1);      // direct_8x8_inference_flag
        b.u(1, 0);      // frame_cropping_flag
        b.u(1, 0);      // vui_parameters_present_flag
        return b.trailing();
    }

    /** Picture parameter set: CAVLC, one slice group, QP 26, no offsets. */
    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);        // pic_parameter_set_id
        b.ue(0);        // seq_parameter_set_id
        b.u(1, 0);      // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);      // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);        // num_slice_groups_minus1
        b.ue(0);        // num_ref_idx_l0_default_active_minus1
        b.ue(0);        // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);      // weighted_pred_flag
        b.u(2, 0);      // weighted_bipred_idc
        b.se(0);        // pic_init_qp_minus26
        b.se(0);        // pic_init_qs_minus26
        b.se(0);        // chroma_qp_index_offset
        b.u(1, 0);      // deblocking_filter_control_present_flag
        b.u(1, 0);      // constrained_intra_pred_flag
        b.u(1, 0);      // redundant_pic_cnt_present_flag
        return b.trailing();
    }

    /** An IDR I slice holding the picture's one macroblock as I_PCM. */
    private static byte[] idrSlice(int idrPicId) {
        Bits b = new Bits();
        b.ue(0);        // first_mb_in_slice
        b.ue(7);        // slice_type: I (all slices of the picture)
        b.ue(0);        // pic_parameter_set_id
        b.u(4, 0);      // frame_num
        b.ue(idrPicId); // idr_pic_id
        b.u(1, 0);      // no_output_of_prior_pics_flag
        b.u(1, 0);      // long_term_reference_flag
        b.se(0);        // slice_qp_delta
        b.ue(25);       // mb_type: I_PCM
        b.align();      // pcm_alignment_zero_bit
        for (int i = 0; i < 256; i++) {
            b.u(8, 16);  // pcm_sample_luma
        }
        for (int i = 0; i < 128; i++) {
            b.u(8, 128); // pcm_sample_chroma
        }
        return b.trailing();
    }

    /** A NAL unit: its header byte, then the payload with emulation prevention bytes. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            if (zeros == 2 && (value & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(int32(body.length + 8), ascii(type), body);
    }

    private static byte[] fullBox(String type, int version, int flags, byte[]... parts) {
        return box(type, int32(version << 24 | flags), concat(parts));
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000),
                int32(0), int32(0), int32(0), int32(0x40000000));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] int16(int v) {
        return new byte[] {(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** An H.264 bit writer: fixed-width and Exp-Golomb codes, most significant bit first. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (value >>> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            u(length - 1, 0);
            u(length, value + 1);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) {
                u(1, 0);
            }
        }

        /** rbsp_trailing_bits: a stop bit, then zeros to the byte boundary. */
        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }
}
